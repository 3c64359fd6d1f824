package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Situação especial da escrituração (campo IND_SIT_ESP do registro 0000); vazio é a situação normal.
 */
public enum EnumSituacaoEspecial {

	/**
	 * Code 0 is a real situation (Abertura). The normal situation has no constant: it is the empty
	 * field.
	 */
	ABERTURA(0, "Abertura"),
	CISAO(1, "Cisão"),
	FUSAO(2, "Fusão"),
	INCORPORACAO(3, "Incorporação"),
	ENCERRAMENTO(4, "Encerramento");

	private final Integer codigo;
	private final String descricao;

	private EnumSituacaoEspecial(Integer codigo, String descricao) {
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
