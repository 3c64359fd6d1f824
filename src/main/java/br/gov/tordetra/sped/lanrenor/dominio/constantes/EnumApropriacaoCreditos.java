/*
 * Maps the two ways of apportioning common credits to the numeric codes 1 and 2 and a Portuguese
 * label, both fixed per constant and read through getters.
 */
package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Método de apropriação de créditos comuns (campo IND_APRO_CRED do registro 0110).
 */
public enum EnumApropriacaoCreditos {

	APROPRIACAO_DIRETA(1, "Método de Apropriação Direta"),
	RATEIO_PROPORCIONAL(2, "Método de Rateio Proporcional (Receita Bruta)");

	private final Integer codigo;
	private final String descricao;

	private EnumApropriacaoCreditos(Integer codigo, String descricao) {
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
