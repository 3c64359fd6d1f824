/* Stand-in for the maker's record edition metadata, which cannot be had. */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

public class MetadadosEdicaoRegistro {

	/** Whether the record shows in the edition tree. */
	private boolean exibir = true;

	public boolean isExibir() {
		return exibir;
	}

	public void setExibir(boolean exibir) {
		this.exibir = exibir;
	}
}
