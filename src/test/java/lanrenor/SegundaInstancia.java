package lanrenor;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * A start of the program in a JVM of its own: it prints the message of each message dialog the
 * program shows and closes it, starts the program and clicks the menu item of each command given,
 * in order.
 */
public class SegundaInstancia {

	/** What the other JVM printed, and its exit code. */
	public static class Resultado {
		/**
		 * Standard output and error together, read as UTF-8.
		 */
		public String saida;
		public int codigoSaida;
	}

	/** Runs this class in another JVM, in the given working folder and home (null: this JVM's). */
	public static Resultado executar(File pasta, String... argumentos) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// UTF-8 output matches the UTF-8 decoding below, so accented messages come back intact.
		List<String> comando = new ArrayList<String>(Arrays.asList(java, "-Dsun.stdout.encoding=UTF-8"));
		// The home directory is set to the working folder, so files the program keeps there stay
		// apart from this JVM's.
		comando.add("-Duser.home=" + (pasta != null ? pasta.getAbsolutePath() : System.getProperty("user.home")));
		comando.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), SegundaInstancia.class.getName()));
		comando.addAll(Arrays.asList(argumentos));
		File lido = File.createTempFile("instancia", ".txt");
		lido.deleteOnExit();
		// Output goes to a file instead of a pipe, so a talkative program cannot stall on a full
		// buffer.
		Process processo = new ProcessBuilder(comando).directory(pasta).redirectErrorStream(true).redirectOutput(lido).start();
		// A program that does not end in time is stopped, so the test fails instead of waiting.
		if (!processo.waitFor(60, TimeUnit.SECONDS)) {
			processo.destroyForcibly().waitFor();
		}
		Resultado resultado = new Resultado();
		resultado.saida = new String(Files.readAllBytes(lido.toPath()), "UTF-8");
		// After a forced stop, this is whatever code the stopped process ended with.
		resultado.codigoSaida = processo.exitValue();
		return resultado;
	}

	public static void main(final String[] args) throws Exception {
		// Polls every 100 ms for dialogs whose content starts with a JOptionPane, prints their
		// message and then closes them.
		Thread leitor = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					for (Window janela : Window.getWindows()) {
						if (janela instanceof JDialog && janela.isShowing()
								&& ((JDialog) janela).getContentPane().getComponentCount() > 0
								&& ((JDialog) janela).getContentPane().getComponent(0) instanceof JOptionPane) {
							final JDialog dialogo = (JDialog) janela;
							JOptionPane painel = (JOptionPane) dialogo.getContentPane().getComponent(0);
							System.out.println("MENSAGEM: " + painel.getMessage());
							System.out.flush();
							executarNaTela(new Runnable() {

								@Override
								public void run() {
									dialogo.dispose();
								}
							});
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		// A daemon thread, so it does not keep this JVM alive.
		leitor.setDaemon(true);
		leitor.start();
		Principal.main(new String[0]);
		// Commands run one at a time and in order. invokeAndWait returns only once the click's
		// handler ends, which a modal message dialog holds up until the reader thread closes it.
		for (final String comando : args) {
			executarNaTela(new Runnable() {

				@Override
				public void run() {
					JMenuBar menus = (JMenuBar) PlataformaPPGD.getPlataforma().getSwingEngine().find("menubar");
					for (int i = 0; i < menus.getMenuCount(); i++) {
						JMenu menu = menus.getMenu(i);
						for (int j = 0; j < menu.getItemCount(); j++) {
							JMenuItem item = menu.getItem(j);
							if (comando.equals(item.getActionCommand())) {
								item.doClick();
							}
						}
					}
				}
			});
		}
	}

	private static void executarNaTela(Runnable tarefa) {
		try {
			SwingUtilities.invokeAndWait(tarefa);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
