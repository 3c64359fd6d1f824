package lanrenor;

/**
 * O arquivo lido não é a escrituração que o recibo declara.
 */
public class ExcecaoDeclaracao extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes no cause, so the message alone describes the mismatch.
	 */
	public ExcecaoDeclaracao(String mensagem) {
		super(mensagem);
	}
}
