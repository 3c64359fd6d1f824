package lanrenor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro do seletor de arquivos: os diretórios e os arquivos com a extensão dada (ex.: ".txt").
 */
public class FiltroArquivo extends FileFilter {

	private final String extensao;
	private final String descricao;

	public FiltroArquivo(String extensao, String descricao) {
		// Lowercased once here. accept lowercases the name too, so the match ignores case.
		this.extensao = extensao.toLowerCase();
		this.descricao = descricao;
	}

	@Override
	public boolean accept(File arquivo) {
		// Directories always pass, so the user can browse into them.
		return arquivo.isDirectory() || arquivo.getName().toLowerCase().endsWith(extensao);
	}

	@Override
	public String getDescription() {
		return descricao;
	}
}
