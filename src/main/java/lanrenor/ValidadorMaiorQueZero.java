package lanrenor;

import br.gov.tordetra.ppgd.gui.swixml.componentes.JEditMoedaSwixml;

import java.math.BigDecimal;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;

/**
 * Um valor preenchido deve ser um número maior que zero (vírgula decimal); o vazio fica para o
 * validador de campo obrigatório.
 */
public class ValidadorMaiorQueZero extends ValidadorDefault {

	/**
	 * The same text is shown for a value of zero or below and for text that is not a number.
	 */
	private static final String MENSAGEM_VALOR_INVALIDO = "Entre com um valor maior que zero.";

	private final JEditMoedaSwixml campo;

	public ValidadorMaiorQueZero(JEditMoedaSwixml campo) {
		super((byte) 3);
		this.campo = campo;
	}

	@Override
	public RetornoValidacao validarImplementado() {
		String valor = campo.getInformacao().asString().trim();
		// A blank value passes here so that the required-field validator is the one that reports
		// it.
		if (valor.isEmpty()) {
			return null;
		}
		try {
			// The decimal comma becomes a point, so "12,50" reads as 12.50 and passes, while
			// "0,00" has signum 0 and fails.
			return new BigDecimal(valor.replace(",", ".")).signum() > 0 ? null : falha(MENSAGEM_VALOR_INVALIDO);
		} catch (NumberFormatException e) {
			return falha(MENSAGEM_VALOR_INVALIDO);
		}
	}
}
