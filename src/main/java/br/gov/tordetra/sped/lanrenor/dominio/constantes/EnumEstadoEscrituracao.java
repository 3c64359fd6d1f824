/*
 * Names the seven states an escrituração can be in, each carrying only a Portuguese label; there
 * is no numeric code, so name() identifies a state.
 */
package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Estados de uma escrituração, da edição à transmissão.
 */
public enum EnumEstadoEscrituracao {

	EM_EDICAO("Em edição"),
	IMPORTADA("Importada"),
	VALIDADA("Validada"),
	GERADA_PARA_ENTREGA("Gerada para entrega"),
	ASSINADA("Assinada"),
	TRANSMITIDA("Transmitida"),
	SOMENTE_VISUALIZACAO("Somente visualização");

	private final String descricao;

	private EnumEstadoEscrituracao(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}
}
