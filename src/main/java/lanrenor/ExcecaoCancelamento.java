package lanrenor;

/**
 * A operação foi cancelada pelo usuário.
 */
public class ExcecaoCancelamento extends Exception {

	/**
	 * Only the implicit no-argument constructor exists, so it carries no message.
	 */
	private static final long serialVersionUID = 1L;
}
