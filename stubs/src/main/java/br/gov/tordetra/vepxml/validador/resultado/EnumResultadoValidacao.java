/* Stand-in for the maker's validation outcomes, which cannot be had. */
package br.gov.tordetra.vepxml.validador.resultado;

public enum EnumResultadoValidacao {

	SEM_INCONSISTENCIAS(0),
	COM_INCONSISTENCIAS(1);

	private final int codigo;

	private EnumResultadoValidacao(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}
}
