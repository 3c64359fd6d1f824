/*
 * Maps the two ways the contribution is computed, basic rate only or specific rates, to the codes
 * 1 and 2, each with a Portuguese label.
 */
package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Tipo de contribuição apurada no período (campo COD_TIPO_CONT do registro 0110).
 */
public enum EnumTipoContribuicaoApurada {

	ALIQUOTA_BASICA(1, "Apuração da Contribuição Exclusivamente a Alíquota Básica"),
	ALIQUOTAS_ESPECIFICAS(2, "Apuração da Contribuição a Alíquotas Específicas (Diferenciadas e/ou por Unidade de Medida de Produto)");

	/**
	 * Set once in the constructor; getCodigo returns this boxed Integer unchanged.
	 */
	private final Integer codigo;
	private final String descricao;

	private EnumTipoContribuicaoApurada(Integer codigo, String descricao) {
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
