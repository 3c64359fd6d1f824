package lanrenor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Endereços do servidor de recepção, guardados em configuracoes/atualizacao.properties: o do serviço de
 * atualização das tabelas e o da transmissão e consulta de situação.
 */
public class ConfiguracaoAtualizacao {

	private static final File ARQUIVO = new File("configuracoes", "atualizacao.properties");

	/** The value of urlAtualizaTabelas, or null when the file or the key is absent. */
	public static String getUrlAtualizaTabelas() {
		return ler("urlAtualizaTabelas");
	}

	/** The value of urlRecepcao (the reception server, for transmission and situation queries), or null when absent. */
	public static String getUrlRecepcao() {
		return ler("urlRecepcao");
	}

	/**
	 * The file is read again on every call, so edits apply without a restart. A missing file gives
	 * null, while a read error becomes UncheckedIOException.
	 */
	private static String ler(String chave) {
		Properties valores = new Properties();
		if (ARQUIVO.exists()) {
			try (InputStream entrada = new FileInputStream(ARQUIVO)) {
				valores.load(entrada);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return valores.getProperty(chave);
	}
}
