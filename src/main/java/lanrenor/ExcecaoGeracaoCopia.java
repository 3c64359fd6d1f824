package lanrenor;

/**
 * Falha ao gerar a cópia de segurança de uma escrituração.
 */
public class ExcecaoGeracaoCopia extends ExcecaoSped {

	private static final long serialVersionUID = 1L;

	public ExcecaoGeracaoCopia(String mensagem) {
		// Passes a null cause, so the failure carries only its message.
		super(mensagem, null);
	}
}
