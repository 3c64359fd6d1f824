/*
 * Forwards errors, warnings and confirmation prompts to GerenciadorMensagens, passing on the text
 * of each Mensagens value.
 */
package lanrenor;

import javax.swing.JOptionPane;

public class MensagemNotificador implements INotificador {
	private static INotificador instancia;
	
	/**
	 * Synchronized so that concurrent first calls create a single instance. Subclasses such as
	 * ExportacaoArquivoSelector are built directly instead of through this method.
	 */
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
		// Only OK counts as confirmation; Cancel or closing the dialog is a refusal.
		return GerenciadorMensagens.getInstancia().exibirConfirmacao(mensagem) == JOptionPane.OK_OPTION;
	}
}
