package lanrenor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Janela exibida enquanto uma tarefa executa; fecha-se quando a tarefa termina.
 */
public class JanelaAguarde {

	/** The work done while the window is shown, with the arguments given to criar. */
	public interface Tarefa {

		/**
		 * Any exception it throws reaches the caller of exibir, wrapped in ExcecaoAplicacao unless
		 * it already is one.
		 */
		void executar(Object[] argumentos) throws Exception;
	}

	private final JFrame pai;
	private final String chaveMensagem;
	private String mensagem;
	private final Tarefa tarefa;
	private final Object[] argumentos;

	private JanelaAguarde(JFrame pai, String chaveMensagem, Tarefa tarefa, Object[] argumentos) {
		this.pai = pai;
		this.chaveMensagem = chaveMensagem;
		this.tarefa = tarefa;
		this.argumentos = argumentos;
	}

	public static JanelaAguarde criar(JFrame pai, String chaveMensagem, Tarefa tarefa, Object[] argumentos) {
		return new JanelaAguarde(pai, chaveMensagem, tarefa, argumentos);
	}

	/** As criar, with a line of text under the key's text. */
	public static JanelaAguarde criarComMensagem(JFrame pai, String chaveMensagem, String mensagem, Tarefa tarefa,
			Object[] argumentos) {
		JanelaAguarde janela = new JanelaAguarde(pai, chaveMensagem, tarefa, argumentos);
		janela.mensagem = mensagem;
		return janela;
	}

	/** Runs the task behind the window; a failure of the task comes back as ExcecaoAplicacao. */
	public void exibir() throws ExcecaoAplicacao {
		// Not modal, so setVisible returns at once and the task can run right after it.
		JDialog janela = new JDialog(pai, false);
		janela.setUndecorated(true);
		String textoChave = RecursosIdioma.getInstancia().getTexto(chaveMensagem);
		// With a second line the text becomes HTML so that <br> can break it; without one it stays
		// plain text.
		JLabel texto = new JLabel(mensagem == null ? textoChave : "<html>" + textoChave + "<br>" + mensagem + "</html>");
		texto.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
		janela.getContentPane().add(texto, BorderLayout.CENTER);
		janela.pack();
		janela.setLocationRelativeTo(pai);
		// Painted at once after showing because the task runs on this same thread: on the event
		// thread, no normal repaint would happen before the task ends.
		janela.setVisible(true);
		((JComponent) janela.getContentPane()).paintImmediately(texto.getBounds());
		try {
			tarefa.executar(argumentos);
		} catch (ExcecaoAplicacao e) {
			// Rethrown as it is, so it is not wrapped twice.
			throw e;
		} catch (Exception e) {
			throw new ExcecaoAplicacao(e.getMessage(), e);
		} finally {
			// The window closes whether the task ends or fails.
			janela.dispose();
		}
	}
}
