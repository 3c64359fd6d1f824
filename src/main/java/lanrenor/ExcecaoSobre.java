package lanrenor;

/**
 * Falha ao montar a janela Sobre. Não verificada: a transmissão a trata sem que nada a declare.
 */
public class ExcecaoSobre extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message, so no cause travels with this failure.
	 */
	public ExcecaoSobre(String mensagem) {
		super(mensagem);
	}
}
