package lanrenor;

/**
 * Falha ao recarregar as tabelas da aplicação depois de atualizadas.
 */
public class ExcecaoRecarga extends ExcecaoGeral {

	private static final long serialVersionUID = 1L;

	/**
	 * Subtype of ExcecaoGeral, so a handler for ExcecaoGeral catches it too.
	 */
	public ExcecaoRecarga(String mensagem) {
		super(mensagem);
	}
}
