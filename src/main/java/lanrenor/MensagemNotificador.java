package lanrenor;

/**
 * Lazily created shared notifier that forwards to GerenciadorMensagens.
 */
public class MensagemNotificador implements INotificador {
	private static INotificador instancia;
	
	static public synchronized INotificador getInstancia() {
		if (instancia == null) {
			instancia = new MensagemNotificador();
		}
		
		return instancia;
	}

	public void exibirErro(Mensagens mensagem) {
		GerenciadorMensagens.getInstancia().exibirErro(mensagem.getMensagem());
	}

	public void exibirAviso(Mensagens mensagem) {
		GerenciadorMensagens.getInstancia().exibirAviso(mensagem.getMensagem());
	}

	public boolean confirmar(String mensagem) {
		// Only a return value of 0 counts as confirmation; any other value is treated as a
		// refusal.
		return GerenciadorMensagens.getInstancia().exibirConfirmacao(mensagem) == 0;
	}
}
