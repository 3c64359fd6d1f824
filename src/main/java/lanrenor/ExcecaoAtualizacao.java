package lanrenor;

/**
 * Falha ao atualizar as tabelas da aplicação.
 */
public class ExcecaoAtualizacao extends ExcecaoGeral {

	private static final long serialVersionUID = 1L;

	/**
	 * Message only. It is checked through ExcecaoGeral, so callers must catch or declare it.
	 */
	public ExcecaoAtualizacao(String mensagem) {
		super(mensagem);
	}
}
