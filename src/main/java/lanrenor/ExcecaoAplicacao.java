package lanrenor;

/**
 * Falha de uma operação da aplicação; a causa, quando há, guarda o erro original.
 */
public class ExcecaoAplicacao extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * causa may be null when there is no underlying error.
	 */
	public ExcecaoAplicacao(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
