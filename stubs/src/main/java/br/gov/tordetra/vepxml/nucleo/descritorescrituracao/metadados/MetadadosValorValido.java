/* Stand-in for the maker's metadata of a field's valid values, which cannot be had. */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetadadosValorValido {

	/** Each valid value with its description, in the layout's order. */
	private final Map<String, String> valorDescricao = new LinkedHashMap<String, String>();

	public Map<String, String> getValorDescricao() {
		return valorDescricao;
	}
}
