/* Stand-in for the maker's check-digit rule of a SUFRAMA registration, which cannot be had. */
package br.gov.tordetra.vepxml.validador.regras.campo;

import br.gov.tordetra.vepxml.validador.validadores.campo.IValidadorCampoConteudo;

/**
 * The registration has 9 digits (8 when the first is 0); the last is the check digit: the first
 * eight times 9, 8, ..., 2, summed; rest 0 or 1 gives 0, else 11 less the rest (e.g. 123456789).
 */
public class RegraDigitoSuframa implements IValidadorCampoConteudo {

	public String validar(String conteudo) {
		String numero = conteudo == null ? "" : conteudo.replaceAll("[.\\-/ ]", "");
		if (numero.length() == 0) {
			return null;
		}
		if (!numero.matches("\\d{8,9}")) {
			return "suframa.invalida";
		}
		if (numero.length() == 8) {
			numero = "0" + numero;
		}
		int soma = 0;
		for (int i = 0; i < 8; i++) {
			soma += (numero.charAt(i) - '0') * (9 - i);
		}
		int resto = soma % 11;
		int digito = resto < 2 ? 0 : 11 - resto;
		return numero.charAt(8) - '0' == digito ? null : "suframa.invalida";
	}
}
