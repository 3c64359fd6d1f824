/*
 * Fixed application name and version, returned by two static getters; nothing here changes them.
 */
package br.gov.tordetra.sped.lanrenor.infra.versao;

/**
 * Nome e versão da aplicação.
 */
public class VersaoAplicativo {

	private static final String NOME = "EFD Contribuições";
	private static final String VERSAO = "1.0.0";

	public static String getVersao() {
		return VERSAO;
	}

	public static String getNome() {
		return NOME;
	}
}
