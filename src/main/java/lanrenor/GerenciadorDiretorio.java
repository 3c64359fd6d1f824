package lanrenor;

import java.io.File;

/**
 * Verifica os diretórios em que as cópias de segurança são gravadas.
 */
public class GerenciadorDiretorio {

	public GerenciadorDiretorio(String diretorioBase) {
	}

	/** O diretório existe e pode ser gravado. */
	public void verificarDiretorio(String diretorio) throws ExcecaoGeracaoCopia {
		File pasta = new File(diretorio);
		// A missing path, a plain file and a directory that cannot be written all fail in the same
		// way.
		if (!pasta.isDirectory() || !pasta.canWrite()) {
			throw new ExcecaoGeracaoCopia("O diretório " + diretorio + " não existe ou não pode ser gravado.");
		}
	}
}
