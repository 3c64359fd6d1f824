package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Leiautes das escriturações, cada um com a sua árvore de relatórios.
 */
public enum EnumLeiauteEscrituracao {

	/**
	 * The only layout there is, which every Escrituracao gets by default.
	 */
	LEIAUTE_001(1);

	private final Integer idLeiaute;

	private EnumLeiauteEscrituracao(Integer idLeiaute) {
		this.idLeiaute = idLeiaute;
	}

	public Integer getIdLeiaute() {
		return idLeiaute;
	}
}
