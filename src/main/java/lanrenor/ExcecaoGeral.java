package lanrenor;

/**
 * Falha geral de uma operação da aplicação.
 */
public class ExcecaoGeral extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Catching this also catches ExcecaoAtualizacao and ExcecaoRecarga.
	 */
	public ExcecaoGeral(String mensagem) {
		super(mensagem);
	}
}
