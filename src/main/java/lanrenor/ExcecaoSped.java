package lanrenor;

/**
 * Falha de uma operação do programa sobre uma escrituração; a causa guarda o erro original. É a
 * base das falhas das cópias de segurança, que a execução de uma tarefa de progresso relata.
 */
public class ExcecaoSped extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Subclasses that use this constructor leave both the message and the cause null.
	 */
	protected ExcecaoSped() {
	}

	public ExcecaoSped(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
