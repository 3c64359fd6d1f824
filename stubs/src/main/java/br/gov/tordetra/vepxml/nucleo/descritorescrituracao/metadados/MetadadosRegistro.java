/* Stand-in for the maker's record metadata, which cannot be had. */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetadadosRegistro {

	private final String id;
	/** The id of the record type this one is nested under in the file; null for the top record. */
	private final String idPai;
	private final MetadadosEdicaoRegistro metadadosEdicaoRegistro = new MetadadosEdicaoRegistro();
	/** The fields by name, in the layout's order. */
	private final Map<String, MetadadosCampo> metadadosCampos = new LinkedHashMap<String, MetadadosCampo>();
	/** Further properties of the record, e.g. "operacao" holding a String[]. */
	private final Map<String, Object> outros = new HashMap<String, Object>();

	public MetadadosRegistro(String id, String idPai, List<MetadadosCampo> campos) {
		this.id = id;
		this.idPai = idPai;
		for (MetadadosCampo campo : campos) {
			metadadosCampos.put(campo.getNome(), campo);
		}
	}

	public String getId() {
		return id;
	}

	public String getIdPai() {
		return idPai;
	}

	/** The record's fields in the layout's order, REG first. */
	public Collection<MetadadosCampo> getMetadadosCampos() {
		return metadadosCampos.values();
	}

	public MetadadosEdicaoRegistro getMetadadosEdicaoRegistro() {
		return metadadosEdicaoRegistro;
	}

	public MetadadosCampo getMetadadosCampo(String nomeCampo) {
		return metadadosCampos.get(nomeCampo);
	}

	public Map<String, Object> getOutros() {
		return outros;
	}
}
