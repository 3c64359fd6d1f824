package lanrenor;

/**
 * Um valor não passou na validação; a mensagem diz qual e por quê.
 */
public class ExcecaoValidacao extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every caller must handle or declare a failed validation.
	 */
	public ExcecaoValidacao(String mensagem) {
		super(mensagem);
	}
}
