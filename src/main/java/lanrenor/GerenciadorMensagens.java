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
		if (instancia == null) {
			instancia = new GerenciadorMensagens();
		}
		return instancia;
	}

	private Component getJanelaPai() {
		PlataformaPPGD plataforma = PlataformaPPGD.getPlataforma();
		return plataforma == null ? null : plataforma.getJanelaPrincipal();
	}

	public void exibirMensagem(String mensagem, String titulo, int tipoMensagem) {
		JOptionPane.showMessageDialog(getJanelaPai(), mensagem, titulo, tipoMensagem);
	}

	public void exibirAviso(String mensagem) {
		exibirMensagem(mensagem, "Aviso", JOptionPane.WARNING_MESSAGE);
	}

	public void exibirErro(String mensagem) {
		exibirMensagem(mensagem, "Erro", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows the error's message above the whole report. The log-sending service is handed in for
	 * sending the report; this program has no server to send it to, so it is kept unused.
	 */
	public void exibirRelatorioErros(String titulo, RelatorioErrosSistema relatorio, int tipoMensagem,
			ServicoEnvioLog servicoEnvioLog) {
		JTextArea texto = new JTextArea(relatorio.getTexto());
		texto.setEditable(false);
		JScrollPane rolagem = new JScrollPane(texto);
		rolagem.setPreferredSize(new Dimension(600, 250));
		JOptionPane.showMessageDialog(getJanelaPai(), new Object[] { relatorio.getMensagem(), rolagem }, titulo,
				tipoMensagem);
	}
}
