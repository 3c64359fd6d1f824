package lanrenor;

/**
 * O que a tela faz no fluxo de assinatura: avisar o usuário e exibir a assinatura obtida.
 */
public interface AcaoAssinatura {

	void exibirMensagem();

	/**
	 * Implementations may refuse the signature by throwing ExcecaoNegocio.
	 */
	void exibirAssinatura(Assinatura assinatura) throws ExcecaoNegocio;
}
