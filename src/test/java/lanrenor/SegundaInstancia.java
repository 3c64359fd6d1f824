package lanrenor;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A second start of the program, run in its own JVM by InicioAplicacaoTest: it prints the message
 * of each message dialog the program shows, closes it, and starts the program.
 */
public class SegundaInstancia {

	public static void main(String[] args) throws Exception {
		Thread leitor = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					for (Window janela : Window.getWindows()) {
						if (janela instanceof JDialog && janela.isShowing()) {
							final JDialog dialogo = (JDialog) janela;
							JOptionPane painel = (JOptionPane) dialogo.getContentPane().getComponent(0);
							System.out.println("MENSAGEM: " + painel.getMessage());
							System.out.flush();
							try {
								SwingUtilities.invokeAndWait(new Runnable() {

									@Override
									public void run() {
										dialogo.dispose();
									}
								});
							} catch (Exception e) {
								throw new IllegalStateException(e);
							}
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
		leitor.setDaemon(true);
		leitor.start();
		Principal.main(args);
	}
}
