/*
 * Stand-in for the maker's layout descriptor, which cannot be had.
 */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

import java.util.HashMap;
import java.util.Map;

public class DescritorEscrituracao {

	private String id;
	private int versao;
	private final Map<String, MetadadosRegistro> metadadosRegistros = new HashMap<String, MetadadosRegistro>();

	public String getId() {
		return id;
	}

	public int getVersao() {
		return versao;
	}

	/** The record's metadata by its id ("0000", "I200"...), or null when the layout lacks it. */
	public MetadadosRegistro getMetadadosRegistro(String idRegistro) {
		return metadadosRegistros.get(idRegistro);
	}
}
