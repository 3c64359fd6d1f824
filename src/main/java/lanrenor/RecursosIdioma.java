package lanrenor;

import br.gov.tordetra.sped.lanrenor.fronteira.ppgd.acoes.Acoes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Textos da interface, lidos de /mensagens/idioma.properties (UTF-8). Carregá-los é a tarefa que
 * a janela de espera executa ao iniciar e ao encerrar a aplicação.
 */
public class RecursosIdioma implements JanelaAguarde.Tarefa {

	private static RecursosIdioma instancia;

	private final Properties textos = new Properties();

	public static synchronized RecursosIdioma getInstancia() {
		if (instancia == null) {
			instancia = new RecursosIdioma();
		}
		return instancia;
	}

	/**
	 * Restarts the application so changed settings take effect: exits as the sair command does and,
	 * from a shutdown hook, starts the program anew in another JVM with this one's options, classpath
	 * and main class, in the same working folder. The new one checks the start locks only after
	 * building its window, by when this JVM has ended and freed them.
	 */
	public static void reiniciar() {
		final List<String> comando = new ArrayList<String>();
		// This is the java launcher of the running JVM, so the restart uses the same runtime.
		comando.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		// Only JVM options are copied; program arguments are not passed on.
		comando.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		comando.add("-cp");
		comando.add(System.getProperty("java.class.path"));
		comando.add(Principal.class.getName());
		// The new process starts from a shutdown hook, so it runs only once acaoSair ends this
		// JVM. If it cannot start, the failure is only logged.
		Runtime.getRuntime().addShutdownHook(new Thread() {

			@Override
			public void run() {
				try {
					new ProcessBuilder(comando).inheritIO().start();
				} catch (IOException e) {
					FabricaLogger.getLogger().log(Level.SEVERE, "Não foi possível reiniciar a aplicação.", e);
				}
			}
		});
		Acoes.acaoSair();
	}

	@Override
	public void executar(Object[] argumentos) throws ExcecaoAplicacao {
		InputStream entrada = RecursosIdioma.class.getResourceAsStream("/mensagens/idioma.properties");
		try {
			try {
				textos.load(new InputStreamReader(entrada, "UTF-8"));
			} finally {
				entrada.close();
			}
		} catch (IOException e) {
			throw new ExcecaoAplicacao("Não foi possível ler os textos da aplicação.", e);
		}
	}

	/** The text under the key (the texts are loaded first if they are not yet), or the key itself. */
	public String getTexto(String chave) {
		// An empty table means the texts are not loaded yet. A failed load is only logged, and the
		// call then returns the key.
		if (textos.isEmpty()) {
			try {
				executar(null);
			} catch (ExcecaoAplicacao e) {
				FabricaLogger.getLogger().log(Level.SEVERE, e.getMessage(), e);
			}
		}
		return textos.getProperty(chave, chave);
	}
}
