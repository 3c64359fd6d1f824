package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Parâmetros da restauração de cópias de segurança: pergunta ao usuário se substitui o que já existe.
 */
public class ParametrosRestauracao {

	private static ParametrosRestauracao instancia;

	public static synchronized ParametrosRestauracao getInstancia() {
		if (instancia == null) {
			instancia = new ParametrosRestauracao();
		}
		return instancia;
	}

	public boolean substituirEscrituracao(Escrituracao escrituracao) {
		return substituir("A escrituração já existe na base: " + escrituracao + ".");
	}

	public boolean substituirArquivo(File arquivo) {
		return substituir("O arquivo já existe no destino: " + arquivo.getPath() + ".");
	}

	/** Asks on the event thread (restoring runs on a worker thread) and waits for the answer. */
	private boolean substituir(final String situacao) {
		// This is an array because the anonymous Runnable cannot assign a local variable.
		final int[] resposta = new int[1];
		Runnable pergunta = new Runnable() {
			public void run() {
				resposta[0] = GerenciadorMensagens.getInstancia().exibirPergunta(situacao + " Substituir ou manter?",
						new String[] { "Substituir", "Manter" });
			}
		};
		// invokeAndWait cannot be called from the event thread itself, so there the question runs
		// directly.
		if (SwingUtilities.isEventDispatchThread()) {
			pergunta.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(pergunta);
			} catch (Exception e) {
				// An interrupted wait or a failure inside the dialog comes out as an unchecked
				// exception.
				throw new IllegalStateException(e);
			}
		}
		// Index 0 is "Substituir"; any other answer keeps what already exists.
		return resposta[0] == 0;
	}
}
