package lanrenor;

/**
 * Falha ao ler ou gravar dados da aplicação.
 */
public class ExcecaoPersistencia extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, unlike ExcecaoAcessoPersistencia, which ControleAcesso declares.
	 */
	public ExcecaoPersistencia(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
