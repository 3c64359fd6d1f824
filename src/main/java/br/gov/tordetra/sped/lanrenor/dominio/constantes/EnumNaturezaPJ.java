/*
 * Maps six kinds of legal entity to the two-character codes "00" to "05".
 */
package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Natureza da pessoa jurídica (campo IND_NAT_PJ do registro 0000).
 */
public enum EnumNaturezaPJ {

	SOCIEDADE_EMPRESARIA_GERAL("00"),
	SOCIEDADE_COOPERATIVA("01"),
	ENTIDADE_FOLHA_SALARIOS("02"),
	PJ_GERAL_SOCIA_OSTENSIVA_SCP("03"),
	COOPERATIVA_SOCIA_OSTENSIVA_SCP("04"),
	SOCIEDADE_CONTA_PARTICIPACAO("05");

	/**
	 * A String rather than a number keeps the leading zero, so "01" stays two characters.
	 */
	private final String codigo;

	private EnumNaturezaPJ(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
