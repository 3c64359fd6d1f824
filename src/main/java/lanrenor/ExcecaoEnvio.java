package lanrenor;

/**
 * Falha ao enviar dados ao servidor de recepção.
 */
public class ExcecaoEnvio extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers must catch or declare it. The cause is kept.
	 */
	public ExcecaoEnvio(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
