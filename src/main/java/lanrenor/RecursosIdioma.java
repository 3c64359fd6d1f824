package lanrenor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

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

	/** Restarts the application so changed settings take effect. */
	public static void reiniciar() {
		throw new UnsupportedOperationException();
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

	/** The text under the key, or the key itself while the texts are not loaded. */
	public String getTexto(String chave) {
		return textos.getProperty(chave, chave);
	}
}
