/*
 * Stand-in for the maker's string utility, which cannot be had.
 */
package br.gov.tordetra.comum.util;

public class UtilString {

	/** True for null, empty or blank text. */
	public static boolean isNuloOuVazio(String texto) {
		return texto == null || texto.trim().isEmpty();
	}

	/** True for null, empty or blank text. */
	public static boolean isVazia(String texto) {
		return isNuloOuVazio(texto);
	}
}
