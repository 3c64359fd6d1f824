package lanrenor;

/**
 * Opções com que o painel de uma escrituração é montado.
 */
public enum OpcoesEscrituracao {

	/**
	 * The only option; its value is 0.
	 */
	PADRAO(0);

	private final Integer valor;

	private OpcoesEscrituracao(Integer valor) {
		this.valor = valor;
	}

	public Integer getValor() {
		return valor;
	}
}
