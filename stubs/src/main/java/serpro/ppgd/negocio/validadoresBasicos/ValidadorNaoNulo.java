/*
 * Stand-in for the maker's required-field validator, which cannot be had.
 */
package serpro.ppgd.negocio.validadoresBasicos;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;

/** Fails when the value is empty or blank. */
public class ValidadorNaoNulo extends ValidadorDefault {

	public ValidadorNaoNulo(byte severidade) {
		super(severidade);
	}

	@Override
	public RetornoValidacao validarImplementado() {
		return getInformacao() != null && getInformacao().isVazio() ? falha("Campo de preenchimento obrigatório.") : null;
	}
}
