package lanrenor;

/**
 * Notifica o usuário com mensagens da aplicação.
 */
public interface INotificador {

	/**
	 * Takes a message constant rather than free text, unlike confirmar.
	 */
	void exibirErro(Mensagens mensagem);

	void exibirAviso(Mensagens mensagem);

	/** True when the user confirms. */
	boolean confirmar(String mensagem);
}
