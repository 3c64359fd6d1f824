/*
 * Stand-in for the maker's formatting utility, which cannot be had.
 */
package br.gov.tordetra.comum.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Formatador {

	/** 14 digits as 00.000.000/0000-00; anything else is returned as it is. */
	public static String formatarCnpj(String cnpj) {
		if (cnpj == null || !cnpj.matches("\\d{14}")) {
			return cnpj;
		}
		return cnpj.substring(0, 2) + "." + cnpj.substring(2, 5) + "." + cnpj.substring(5, 8) + "/"
				+ cnpj.substring(8, 12) + "-" + cnpj.substring(12);
	}

	public static String formatarData(Date data) {
		return data == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(data);
	}
}
