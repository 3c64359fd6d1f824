/*
 * Stand-in for the maker's layout descriptor, which cannot be had.
 */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DescritorEscrituracao {

	private final String id;
	private final int versao;
	/** The records by id, in the layout's order. */
	private final Map<String, MetadadosRegistro> metadadosRegistros = new LinkedHashMap<String, MetadadosRegistro>();

	public DescritorEscrituracao(String id, int versao, List<MetadadosRegistro> registros) {
		this.id = id;
		this.versao = versao;
		for (MetadadosRegistro registro : registros) {
			metadadosRegistros.put(registro.getId(), registro);
		}
	}

	public String getId() {
		return id;
	}

	public int getVersao() {
		return versao;
	}

	/** The records in the layout's order, 0000 first. */
	public Collection<MetadadosRegistro> getMetadadosRegistros() {
		return metadadosRegistros.values();
	}

	/** The record's metadata by its id ("0000", "I200"...), or null when the layout lacks it. */
	public MetadadosRegistro getMetadadosRegistro(String idRegistro) {
		return metadadosRegistros.get(idRegistro);
	}
}
