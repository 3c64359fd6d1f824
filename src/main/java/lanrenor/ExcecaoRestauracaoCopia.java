package lanrenor;

/**
 * Falha ao gerar ou restaurar uma cópia de segurança.
 */
public class ExcecaoRestauracaoCopia extends ExcecaoSped {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the message shown to the user and the underlying error as its cause.
	 */
	public ExcecaoRestauracaoCopia(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
