package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Valores do registro I100 detalhados pelo I200; o código é o número do campo do I100
 * (NUM_CAMPO do I200) que o detalhe compõe.
 */
public enum EnumTipoDeducoesReceitas {

	/** VL_REC: receitas. */
	RECEITA("02"),
	/** VL_TOT_DED_GER: deduções e exclusões gerais. */
	GERAIS("04"),
	/** VL_TOT_DED_ESP: deduções e exclusões específicas. */
	ESPECIFICAS("05");

	/**
	 * Text with its leading zero, e.g. "04", the same form as the String numCampo of DadosBlocoI.
	 */
	private final String codigo;

	private EnumTipoDeducoesReceitas(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
