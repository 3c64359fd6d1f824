package lanrenor;

import java.io.File;
import java.io.IOException;

/**
 * Arquivo usado para verificar se a aplicação pode escrever no diretório de trabalho.
 */
public class ArquivoControle extends File {

	private static final long serialVersionUID = 1L;

	public ArquivoControle(String caminho) {
		super(caminho);
	}

	/** True when the file could be created here. */
	public boolean verificarCriacao() {
		try {
			// Returns false when the file already exists or on an I/O error. The file is left in
			// place, so a second call on the same path returns false.
			return createNewFile();
		} catch (IOException e) {
			return false;
		}
	}
}
