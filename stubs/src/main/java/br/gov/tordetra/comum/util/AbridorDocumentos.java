/*
 * Stand-in for the maker's document opener, which cannot be had.
 */
package br.gov.tordetra.comum.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class AbridorDocumentos {

	/**
	 * Opens the file, relative to the working folder, with the desktop's program for its kind (the
	 * browser for a page), or says so in a message when the desktop has none.
	 */
	public static void abrir(String caminho) {
		File arquivo = new File(caminho);
		if (!arquivo.exists()) {
			throw new IllegalStateException("Documento não encontrado: " + arquivo.getAbsolutePath());
		}
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(arquivo);
				return;
			}
		} catch (IOException e) {
			// No program is associated with the file: the message below.
		}
		JOptionPane.showMessageDialog(null, "Nenhum navegador disponível para abrir o documento "
				+ arquivo.getAbsolutePath() + ".", "Documento", JOptionPane.WARNING_MESSAGE);
	}
}
