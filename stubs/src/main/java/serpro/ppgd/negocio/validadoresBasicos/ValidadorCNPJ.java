/*
 * Stand-in for the maker's CNPJ validator, which cannot be had.
 */
package serpro.ppgd.negocio.validadoresBasicos;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;

/** Fails when a filled CNPJ is not 14 digits with both check digits right; an empty one passes. */
public class ValidadorCNPJ extends ValidadorDefault {

	public ValidadorCNPJ(byte severidade) {
		super(severidade);
	}

	@Override
	public RetornoValidacao validarImplementado() {
		return validarCnpj(getInformacao() == null ? "" : getInformacao().asString());
	}

	protected RetornoValidacao validarCnpj(String cnpj) {
		if (cnpj == null || cnpj.trim().isEmpty()) {
			return null;
		}
		if (!cnpj.matches("\\d{14}") || cnpj.matches("(\\d)\\1{13}")
				|| digitoVerificador(cnpj, 12) != cnpj.charAt(12) - '0'
				|| digitoVerificador(cnpj, 13) != cnpj.charAt(13) - '0') {
			return falha("CNPJ inválido.");
		}
		return null;
	}

	/** The check digit over the first n digits, weights 2 to 9 from the right. */
	private static int digitoVerificador(String cnpj, int n) {
		int soma = 0;
		int peso = 2;
		for (int i = n - 1; i >= 0; i--) {
			soma += (cnpj.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}
}
