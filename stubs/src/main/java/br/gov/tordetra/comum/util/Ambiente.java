/*
 * Stand-in for the maker's environment utility, which cannot be had.
 */
package br.gov.tordetra.comum.util;

public class Ambiente {

	/** The Java version is checked unless the system property verificarVersaoJava is false. */
	public static boolean deveVerificarVersaoJava() {
		return !"false".equals(System.getProperty("verificarVersaoJava"));
	}
}
