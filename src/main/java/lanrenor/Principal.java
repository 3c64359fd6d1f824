package lanrenor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import br.gov.tordetra.sped.lanrenor.fronteira.ppgd.acoes.Acoes;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Início da aplicação: monta a janela principal a partir da sua tela, executa a inicialização e
 * exibe o status padrão.
 */
public class Principal {

	public static final String TELA_PRINCIPAL = "/gui/janela_principal.xml";

	/** The action of every menu item and toolbar button of the view ("acoes"). */
	public final Action acoes = new Acoes();

	public static void main(String[] args) throws Exception {
		// invokeAndWait makes main wait until the window is shown, and an exception thrown in run
		// reaches main wrapped.
		SwingUtilities.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				try {
					JFrame janela = PlataformaPPGD.iniciar(TELA_PRINCIPAL, new Principal()).getJanelaPrincipal();
					janela.addWindowListener(new WindowAdapter() {

						@Override
						public void windowClosing(WindowEvent e) {
							// Closing the window goes through the same exit as the sair command.
							Acoes.acaoSair();
						}
					});
					janela.setVisible(true);
				} catch (Exception e) {
					throw new IllegalStateException("Não foi possível montar a janela principal.", e);
				}
			}
		});
		// This runs on the main thread after the window is visible, and the default status appears
		// only once it finishes.
		AplicacaoInicializador.getInstancia().inicializar();
		SwingUtilities.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				StatusBarManager.getInstancia().exibirStatusPadrao();
			}
		});
	}
}
