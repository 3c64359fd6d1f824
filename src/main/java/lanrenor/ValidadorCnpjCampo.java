/*
 * Checks the CNPJ in the given field with the inherited CNPJ check, reading the field's current
 * text each time validation runs.
 */
package lanrenor;

import serpro.ppgd.gui.xbeans.JEditCNPJ;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorCNPJ;

/**
 * Confere os dígitos verificadores do CNPJ digitado no campo.
 */
public class ValidadorCnpjCampo extends ValidadorCNPJ {

	private final JEditCNPJ campo;

	public ValidadorCnpjCampo(JEditCNPJ campo) {
		super((byte) 3);
		this.campo = campo;
	}

	@Override
	public RetornoValidacao validarImplementado() {
		return validarCnpj(campo.getInformacao().asString());
	}
}
