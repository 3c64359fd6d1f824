package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * What a test does on the started program's screen: fire a menu command without waiting for it,
 * wait for the windows and messages the command opens, and answer them.
 */
public final class TelaTeste {

	/**
	 * Milliseconds every wait here allows before failing the test.
	 */
	private static final long ESPERA = 20000;

	private TelaTeste() {
	}

	/** Clicks the menu item of the command later, on the event thread, so modal dialogs do not block the test. */
	public static void comando(final String acao) throws Exception {
		// The menu bar is looked up on the calling thread. Only the click is deferred.
		final JMenuBar menus = (JMenuBar) AplicacaoIniciada.iniciar().getSwingEngine().find("menubar");
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// The first item with this command is clicked. If none matches, the exception is
				// thrown on the event thread, not in the test.
				for (JMenuItem item : componentes(menus, JMenuItem.class)) {
					if (acao.equals(item.getActionCommand())) {
						item.doClick();
						return;
					}
				}
				throw new IllegalArgumentException("Nenhum item de menu com o comando " + acao);
			}
		});
	}

	/** Fires the command, selects these escriturações' rows in the selection dialog it opens, as a user does, and presses OK. */
	public static void selecionar(String comando, final Escrituracao... escrituracoes) throws Exception {
		comando(comando);
		final DialogoSelecaoEscrituracao<?> dialogo = esperarJanela(DialogoSelecaoEscrituracao.class);
		naTela(() -> {
			JTable tabela = dialogo.getTabela();
			EscrituracaoTableModel modelo = (EscrituracaoTableModel) tabela.getModel();
			for (Escrituracao escrituracao : escrituracoes) {
				for (int linha = 0; linha < modelo.getRowCount(); linha++) {
					if (modelo.getEscrituracao(linha).getId().equals(escrituracao.getId())) {
						// The model row is turned into a view row, since sorting can reorder the
						// table. Adding to the selection keeps the rows already picked.
						int visual = tabela.convertRowIndexToView(linha);
						tabela.addRowSelectionInterval(visual, visual);
					}
				}
			}
			dialogo.getPainelBotoes().getBotaoOk().doClick();
			return null;
		});
	}

	/** Waits for a showing window of this type that is not a message dialog. */
	public static <T extends Window> T esperarJanela(Class<T> tipo) throws InterruptedException {
		long limite = System.currentTimeMillis() + ESPERA;
		while (System.currentTimeMillis() < limite) {
			for (Window janela : Window.getWindows()) {
				if (tipo.isInstance(janela) && janela.isShowing()
						&& !(janela instanceof JDialog && painelMensagem((JDialog) janela) != null)) {
					return tipo.cast(janela);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nenhuma janela " + tipo.getSimpleName() + " foi exibida");
	}

	/** Waits for a message dialog, answers it with the given option (an index of its options or a JOptionPane value) and returns its text. */
	public static String responderMensagem(final Object resposta) throws Exception {
		long limite = System.currentTimeMillis() + ESPERA;
		while (System.currentTimeMillis() < limite) {
			for (Window janela : Window.getWindows()) {
				final JOptionPane painel = janela instanceof JDialog && janela.isShowing() ? painelMensagem((JDialog) janela) : null;
				if (painel != null) {
					naTela(new Callable<Void>() {

						@Override
						public Void call() {
							Object[] opcoes = painel.getOptions();
							// An Integer indexes the options only when the pane has its own
							// options; otherwise the value is set as given.
							painel.setValue(opcoes != null && resposta instanceof Integer ? opcoes[(Integer) resposta] : resposta);
							return null;
						}
					});
					// The message is read after answering, from the pane still held.
					return String.valueOf(painel.getMessage());
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nenhuma mensagem foi exibida");
	}

	/** Waits for a message dialog, closes it with OK and returns its text. */
	public static String esperarMensagem() throws Exception {
		// OK_OPTION is 0, so on a pane with its own options this picks the first one.
		return responderMensagem(JOptionPane.OK_OPTION);
	}

	private static JOptionPane painelMensagem(JDialog dialogo) {
		List<JOptionPane> paineis = componentes(dialogo, JOptionPane.class);
		return paineis.isEmpty() ? null : paineis.get(0);
	}

	/** Every component of this type under the container, in screen order (menus included). */
	public static <T extends Component> List<T> componentes(Container raiz, Class<T> tipo) {
		List<T> encontrados = new ArrayList<T>();
		// A JMenu keeps its items in its popup, which getComponents does not return.
		Component[] filhos = raiz instanceof javax.swing.JMenu ? ((javax.swing.JMenu) raiz).getMenuComponents() : raiz.getComponents();
		for (Component filho : filhos) {
			if (tipo.isInstance(filho)) {
				encontrados.add(tipo.cast(filho));
			}
			if (filho instanceof Container) {
				// Depth first, with each component listed before its children.
				encontrados.addAll(componentes((Container) filho, tipo));
			}
		}
		return encontrados;
	}

	/** Waits for the import or validation result dialog, closes it and returns what it listed. */
	public static List<String> resultadoExibido() throws Exception {
		long limite = System.currentTimeMillis() + ESPERA;
		while (System.currentTimeMillis() < limite) {
			for (final Window janela : Window.getWindows()) {
				if (janela.isShowing() && janela instanceof JDialog && "Resultado da Importação".equals(((JDialog) janela).getTitle())) {
					// The lines are read before the dialog is disposed.
					List<String> linhas = linhasExibidas(janela);
					naTela(new Callable<Void>() {

						@Override
						public Void call() {
							janela.dispose();
							return null;
						}
					});
					return linhas;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("O resultado não foi exibido");
	}

	/** The rows of the tables under the container, one text a row, then its labels shown. */
	public static List<String> linhasExibidas(final Container painel) throws Exception {
		return naTela(new Callable<List<String>>() {

			@Override
			public List<String> call() {
				List<String> linhas = new ArrayList<String>();
				for (JTable tabela : componentes(painel, JTable.class)) {
					for (int linha = 0; linha < tabela.getRowCount(); linha++) {
						StringBuilder texto = new StringBuilder();
						for (int coluna = 0; coluna < tabela.getColumnCount(); coluna++) {
							Object valor = tabela.getValueAt(linha, coluna);
							// Cells are joined by single spaces, and a null cell adds nothing.
							texto.append(coluna == 0 ? "" : " ").append(valor == null ? "" : valor);
						}
						linhas.add(texto.toString());
					}
				}
				for (JLabel rotulo : componentes(painel, JLabel.class)) {
					// Labels not showing are skipped.
					if (rotulo.isShowing()) {
						linhas.add(rotulo.getText());
					}
				}
				return linhas;
			}
		});
	}

	/** Runs on the event thread and returns the result. */
	public static <T> T naTela(Callable<T> tarefa) throws Exception {
		FutureTask<T> futura = new FutureTask<T>(tarefa);
		// Must not be called from the event thread itself. An exception from the task comes out of
		// get wrapped in an ExecutionException.
		SwingUtilities.invokeAndWait(futura);
		return futura.get();
	}

	/** The platform of the started program. */
	public static PlataformaPPGD plataforma() throws Exception {
		return AplicacaoIniciada.iniciar();
	}
}
