package lanrenor;

/**
 * Falha ao navegar até um registro da escrituração.
 */
public class ExcecaoNavegacao extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it passes through methods that have no throws clause.
	 */
	public ExcecaoNavegacao(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
