/*
 * Stand-in for the maker's text formatting utility, which cannot be had.
 */
package br.gov.tordetra.comum.util;

public class FormatadorTexto {

	/**
	 * Breaks each line of the text between words so that no line is longer than the width; a word
	 * longer than the width stays whole on a line of its own. Existing line breaks are kept.
	 */
	public static String quebrarLinhas(String texto, int largura) {
		if (texto == null) {
			return null;
		}
		StringBuilder resultado = new StringBuilder();
		String[] linhas = texto.split("\n", -1);
		for (int i = 0; i < linhas.length; i++) {
			if (i > 0) {
				resultado.append('\n');
			}
			int tamanhoLinha = 0;
			for (String palavra : linhas[i].split(" ")) {
				if (tamanhoLinha > 0 && tamanhoLinha + 1 + palavra.length() > largura) {
					resultado.append('\n');
					tamanhoLinha = 0;
				} else if (tamanhoLinha > 0) {
					resultado.append(' ');
					tamanhoLinha++;
				}
				resultado.append(palavra);
				tamanhoLinha += palavra.length();
			}
		}
		return resultado.toString();
	}
}
