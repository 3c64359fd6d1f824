/*
 * Stand-in for the maker's amount formatting utility, which cannot be had.
 */
package br.gov.tordetra.comum.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatadorValor {

	/**
	 * A decimal with a dot (as BigDecimal.toString writes it) in the Brazilian form with two
	 * decimals, e.g. "1234.5" as "1.234,50", or "1234,50" without the thousands separator. Text that
	 * is not a number is returned as it is.
	 */
	public static String formatar(String valor, boolean separarMilhares) {
		if (valor == null || valor.trim().isEmpty()) {
			return "";
		}
		try {
			DecimalFormat formato = new DecimalFormat(separarMilhares ? "#,##0.00" : "0.00",
					DecimalFormatSymbols.getInstance(new Locale("pt", "BR")));
			return formato.format(new BigDecimal(valor.trim()));
		} catch (NumberFormatException e) {
			return valor;
		}
	}
}
