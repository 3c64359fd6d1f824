/*
 * Stand-in for the maker's layout descriptor, which cannot be had.
 */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao;

public class DescritorEscrituracao {

	private String id;
	private String versao;

	public String getId() {
		return id;
	}

	public String getVersao() {
		return versao;
	}
}
