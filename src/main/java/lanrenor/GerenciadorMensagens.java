package lanrenor;

import br.gov.tordetra.comum.swing.tratamentoerros.RelatorioErrosSistema;
import br.gov.tordetra.comum.swing.tratamentoerros.ServicoEnvioLog;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Exibe as mensagens da aplicação ao usuário, sobre a janela principal.
 */
public class GerenciadorMensagens {

	private static GerenciadorMensagens instancia;

	public static synchronized GerenciadorMensagens getInstancia() {
		// Created lazily. It is synchronized so that concurrent first calls share one instance.
		if (instancia == null) {
			instancia = new GerenciadorMensagens();
		}
		return instancia;
	}

	private Component getJanelaPai() {
		PlataformaPPGD plataforma = PlataformaPPGD.getPlataforma();
		// Null before the platform is up. JOptionPane then uses its default frame and centres the
		// dialog on the screen.
		return plataforma == null ? null : plataforma.getJanelaPrincipal();
	}

	public void exibirMensagem(String mensagem, String titulo, int tipoMensagem) {
		// Modal: this returns only after the user closes the dialog.
		JOptionPane.showMessageDialog(getJanelaPai(), mensagem, titulo, tipoMensagem);
	}

	public void exibirAviso(String mensagem) {
		exibirMensagem(mensagem, "Aviso", JOptionPane.WARNING_MESSAGE);
	}

	public void exibirErro(String mensagem) {
		exibirMensagem(mensagem, "Erro", JOptionPane.ERROR_MESSAGE);
	}

	public void exibirInformacao(String mensagem) {
		exibirMensagem(mensagem, "Informação", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Asks OK or Cancel; returns the JOptionPane option chosen. */
	public int exibirConfirmacao(String mensagem) {
		return JOptionPane.showConfirmDialog(getJanelaPai(), mensagem, "Confirmação", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
	}

	/** Asks with the given options; returns the index of the one chosen (-1 when closed). */
	public int exibirPergunta(String mensagem, String[] opcoes) {
		// The first option is the initial choice, so opcoes must hold at least one element.
		return JOptionPane.showOptionDialog(getJanelaPai(), mensagem, "Pergunta", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
	}

	/**
	 * Shows the error's message above the whole report. The log-sending service is handed in for
	 * sending the report; this program has no server to send it to, so it is kept unused.
	 */
	public void exibirRelatorioErros(String titulo, RelatorioErrosSistema relatorio, int tipoMensagem,
			ServicoEnvioLog servicoEnvioLog) {
		JTextArea texto = new JTextArea(relatorio.getTexto());
		// Not editable, but the text can still be selected and copied.
		texto.setEditable(false);
		JScrollPane rolagem = new JScrollPane(texto);
		// A fixed size keeps a long report from enlarging the dialog; the text scrolls instead.
		rolagem.setPreferredSize(new Dimension(600, 250));
		JOptionPane.showMessageDialog(getJanelaPai(), new Object[] { relatorio.getMensagem(), rolagem }, titulo,
				tipoMensagem);
	}

	/** The user's answer to a warning with a check box. */
	public class SelecaoAviso {

		private int opcao;
		private boolean checkBoxSelecionado;

		public void setOpcao(int opcao) {
			this.opcao = opcao;
		}

		public void setCheckBoxSelecionado(boolean checkBoxSelecionado) {
			this.checkBoxSelecionado = checkBoxSelecionado;
		}
	}
}
