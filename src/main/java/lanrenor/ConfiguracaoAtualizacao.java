package lanrenor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Endereço do serviço de atualização das tabelas, guardado em configuracoes/atualizacao.properties.
 */
public class ConfiguracaoAtualizacao {

	private static final File ARQUIVO = new File("configuracoes", "atualizacao.properties");

	/** The value of urlAtualizaTabelas, or null when the file or the key is absent. */
	public static String getUrlAtualizaTabelas() {
		Properties valores = new Properties();
		if (ARQUIVO.exists()) {
			try (InputStream entrada = new FileInputStream(ARQUIVO)) {
				valores.load(entrada);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return valores.getProperty("urlAtualizaTabelas");
	}
}
