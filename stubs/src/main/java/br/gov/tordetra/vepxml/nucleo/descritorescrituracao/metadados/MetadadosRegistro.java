/* Stand-in for the maker's record metadata, which cannot be had. */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

import java.util.HashMap;
import java.util.Map;

public class MetadadosRegistro {

	private String id;
	private final MetadadosEdicaoRegistro metadadosEdicaoRegistro = new MetadadosEdicaoRegistro();
	private final Map<String, MetadadosCampo> metadadosCampos = new HashMap<String, MetadadosCampo>();
	/** Further properties of the record, e.g. "operacao" holding a String[]. */
	private final Map<String, Object> outros = new HashMap<String, Object>();

	public String getId() {
		return id;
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
