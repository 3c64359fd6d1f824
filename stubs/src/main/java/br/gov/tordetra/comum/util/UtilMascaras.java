/*
 * Stand-in for the maker's mask utility, which cannot be had.
 */
package br.gov.tordetra.comum.util;

import java.math.BigDecimal;

public class UtilMascaras {

	/** 14 digits as 00.000.000/0000-00; anything else is returned as it is. */
	public static String formatarCnpj(String cnpj) {
		return Formatador.formatarCnpj(cnpj);
	}

	/** A decimal with a dot as separator, e.g. "1234.56"; null for an empty text. */
	public static BigDecimal paraBigDecimal(String valor) {
		return valor == null || valor.trim().isEmpty() ? null : new BigDecimal(valor.trim());
	}
}
