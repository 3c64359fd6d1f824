package lanrenor;

/**
 * Falha ao gerar o Bloco I da escrituração.
 */
public class ExcecaoGeracaoBloco extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked. The cause keeps the error that stopped the generation.
	 */
	public ExcecaoGeracaoBloco(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
