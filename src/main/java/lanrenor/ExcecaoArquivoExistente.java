package lanrenor;

/**
 * O arquivo de destino já existe e o usuário optou por não substituí-lo.
 */
public class ExcecaoArquivoExistente extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * restaurarCopia rethrows it unwrapped, so callers can tell a refusal from a failure.
	 */
	public ExcecaoArquivoExistente(String mensagem) {
		super(mensagem);
	}
}
