/*
 * Maps six main-activity kinds to numeric codes, each with a Portuguese label fixed in the
 * constructor.
 */
package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Indicador da atividade preponderante (campo IND_ATIV dos registros 0000 e I010).
 */
public enum EnumTipoAtividade {

	INDUSTRIAL(0, "Industrial ou equiparado a industrial"),
	PRESTADOR_SERVICOS(1, "Prestador de serviços"),
	COMERCIO(2, "Atividade de comércio"),
	FINANCEIRA(3, "Pessoas jurídicas referidas nos §§ 6º, 8º e 9º do art. 3º da Lei nº 9.718, de 1998"),
	IMOBILIARIA(4, "Atividade imobiliária"),
	/**
	 * OUTROS has code 9 right after 4, so the codes are not contiguous and its ordinal() (5 here)
	 * differs from its code.
	 */
	OUTROS(9, "Outros");

	private final Integer codigo;
	private final String descricao;

	private EnumTipoAtividade(Integer codigo, String descricao) {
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
