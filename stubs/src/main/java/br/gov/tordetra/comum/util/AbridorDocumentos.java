/*
 * Stand-in for the maker's document opener, which cannot be had.
 */
package br.gov.tordetra.comum.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class AbridorDocumentos {

	/** Opens the file, relative to the working folder, with the desktop's program for its kind. */
	public static void abrir(String caminho) {
		File arquivo = new File(caminho);
		if (!arquivo.exists()) {
			throw new IllegalStateException("Documento não encontrado: " + arquivo.getAbsolutePath());
		}
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			throw new IllegalStateException("Este sistema não sabe abrir o documento " + arquivo.getAbsolutePath());
		}
		try {
			Desktop.getDesktop().open(arquivo);
		} catch (IOException e) {
			throw new IllegalStateException("Não foi possível abrir o documento " + arquivo.getAbsolutePath(), e);
		}
	}
}
