/*
 * Pairs each bookkeeping criterion of the cumulative regime with its numeric code and a Portuguese
 * label, both set once per constant in the constructor.
 */
package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Critério de escrituração e apuração do regime cumulativo (campo IND_REG_CUM do registro 0110).
 */
public enum EnumCriterioEscrituracao {

	REGIME_CAIXA(1, "Regime de Caixa - Escrituração consolidada (Registro F500)"),
	REGIME_COMPETENCIA_CONSOLIDADO(2, "Regime de Competência - Escrituração consolidada (Registro F550)"),
	/**
	 * Its code is 9, not 3, so ordinal() + 1 does not yield the code; read the code from
	 * getCodigo().
	 */
	REGIME_COMPETENCIA_DETALHADO(9, "Regime de Competência - Escrituração detalhada, com base nos registros dos Blocos A, C, D e F");

	private final Integer codigo;
	private final String descricao;

	private EnumCriterioEscrituracao(Integer codigo, String descricao) {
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
