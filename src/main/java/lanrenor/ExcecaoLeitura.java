package lanrenor;

/**
 * Falha ao ler o arquivo de uma escrituração ou de um recibo.
 */
public class ExcecaoLeitura extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked. The cause keeps the error behind the failed read.
	 */
	public ExcecaoLeitura(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
