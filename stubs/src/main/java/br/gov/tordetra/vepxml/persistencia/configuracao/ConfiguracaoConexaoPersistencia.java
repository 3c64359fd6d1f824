/* Stand-in for the maker's connection settings of a persistence, which cannot be had. */
package br.gov.tordetra.vepxml.persistencia.configuracao;

import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

/** The database server (a JDBC URL without a database) and the user that reaches it. */
public class ConfiguracaoConexaoPersistencia {

	private final String url;
	private final String usuario;
	private final String senha;

	public ConfiguracaoConexaoPersistencia(String url, String usuario, String senha) {
		this.url = url;
		this.usuario = usuario;
		this.senha = senha;
	}

	/**
	 * Connects to the database of that name (letters, digits and '_'), first creating it and the
	 * tables of the DDL resource (statements ending in ';', each CREATE ... IF NOT EXISTS) when missing.
	 */
	public Connection conectar(String nomeBD, String recursoDdl) throws ExcecaoAcessoPersistencia {
		if (nomeBD == null || !nomeBD.matches("\\w+")) {
			throw new ExcecaoAcessoPersistencia("Nome de banco de dados inválido: " + nomeBD, null);
		}
		Connection conexao = null;
		try (InputStream entrada = ConfiguracaoConexaoPersistencia.class.getResourceAsStream(recursoDdl)) {
			conexao = DriverManager.getConnection(url, usuario, senha);
			try (Statement comando = conexao.createStatement()) {
				comando.execute("CREATE DATABASE IF NOT EXISTS `" + nomeBD + "` CHARACTER SET utf8mb4");
			}
			conexao.setCatalog(nomeBD);
			try (Statement comando = conexao.createStatement()) {
				String ddl = new Scanner(entrada, "UTF-8").useDelimiter("\\A").next();
				for (String instrucao : ddl.replaceAll("(?m)^--.*$", "").split(";")) {
					if (!instrucao.trim().isEmpty()) {
						comando.execute(instrucao);
					}
				}
			}
			return conexao;
		} catch (Exception e) {
			try {
				if (conexao != null) {
					conexao.close();
				}
			} catch (SQLException fechamento) {
				e.addSuppressed(fechamento);
			}
			throw new ExcecaoAcessoPersistencia("Não foi possível abrir o banco de dados " + nomeBD + ": " + e.getMessage(), e);
		}
	}
}
