/* Stand-in for the maker's field metadata, which cannot be had. */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

public class MetadadosCampo {

	private final MetadadosValorValido metadadosValorValido = new MetadadosValorValido();

	public MetadadosValorValido getMetadadosValorValido() {
		return metadadosValorValido;
	}
}
