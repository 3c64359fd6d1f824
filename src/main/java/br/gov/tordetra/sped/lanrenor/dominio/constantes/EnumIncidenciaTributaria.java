/*
 * Maps the three tax-incidence choices to the codes 1, 2 and 3, each with a Portuguese label fixed
 * in the constructor.
 */
package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Incidência tributária no período (campo COD_INC_TRIB do registro 0110).
 */
public enum EnumIncidenciaTributaria {

	REGIME_NAO_CUMULATIVO(1, "Escrituração de operações com incidência exclusivamente no regime não-cumulativo"),
	REGIME_CUMULATIVO(2, "Escrituração de operações com incidência exclusivamente no regime cumulativo"),
	/**
	 * Code 3 is a constant of its own for both regimes together; nothing here combines codes 1 and
	 * 2 into it.
	 */
	REGIME_NAO_CUMULATIVO_E_CUMULATIVO(3, "Escrituração de operações com incidência nos regimes não-cumulativo e cumulativo");

	private final Integer codigo;
	private final String descricao;

	private EnumIncidenciaTributaria(Integer codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}
}
