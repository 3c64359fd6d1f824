package lanrenor;

/**
 * Falha de uma regra de negócio, com a mensagem que o usuário lê.
 */
public class ExcecaoNegocio extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * ConversorExcecao wraps it in an unchecked RuntimeException and keeps it as the cause.
	 */
	public ExcecaoNegocio(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
