package lanrenor;

/**
 * Falha ao exportar uma escrituração para arquivo.
 */
public class ExcecaoExportacao extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Message only. Checked, with no cause attached.
	 */
	public ExcecaoExportacao(String mensagem) {
		super(mensagem);
	}
}
