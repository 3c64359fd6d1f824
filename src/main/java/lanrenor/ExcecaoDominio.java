package lanrenor;

/**
 * Estado inválido de uma entidade do domínio.
 */
public class ExcecaoDominio extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it passes through methods that have no throws clause.
	 */
	public ExcecaoDominio(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
