package lanrenor;

/**
 * A escrituração já existe na base e não foi substituída.
 */
public class ExcecaoEscrituracaoExistente extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * restaurarCopia throws it before reading the copy or changing anything.
	 */
	public ExcecaoEscrituracaoExistente(String mensagem) {
		super(mensagem);
	}
}
