package br.gov.tordetra.sped.lanrenor.infra.persistencia;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.persistencia.configuracao.ConfiguracaoConexaoPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Properties;

import lanrenor.ConfiguracaoLimites;
import lanrenor.ExcecaoValidacao;

/**
 * Monta a configuração de conexão com o banco de dados de uma escrituração: o MariaDB (ou MySQL)
 * em localhost, na porta da configuração da aplicação, com o usuário e a senha de
 * configuracoes/banco.properties.
 */
public class FabricaConfiguracaoPersistencia {

	/**
	 * A relative path, resolved against the working directory, so the application has to start
	 * from the folder that holds configuracoes.
	 */
	private static final File ARQUIVO = new File("configuracoes", "banco.properties");

	/** Todas as escriturações ficam no mesmo servidor, cada uma no seu banco (getNomeBD()). */
	public static ConfiguracaoConexaoPersistencia criar(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		// The file is read again on every call, so an edit to it applies to the next connection.
		Properties propriedades = lerPropriedades();
		try {
			// The URL names no database after the slash. The database is chosen on connecting, as
			// conectarBancoControle does. A missing usuario or senha key is passed on as null.
			return new ConfiguracaoConexaoPersistencia("jdbc:mysql://localhost:" + ConfiguracaoLimites.getInstancia().getPortaBanco()
					+ "/?useUnicode=true&characterEncoding=UTF-8&useSSL=false", propriedades.getProperty("usuario"),
					propriedades.getProperty("senha"));
		} catch (ExcecaoValidacao e) {
			// A failure reading the port from the application configuration surfaces as a
			// persistence error with the same message.
			throw new ExcecaoAcessoPersistencia(e.getMessage(), e);
		}
	}

	/** A base de controle (bancoControle em banco.properties), criada no primeiro uso. */
	public static Connection conectarBancoControle() throws ExcecaoAcessoPersistencia {
		// The script named here creates the control database when it does not exist yet.
		return criar(null).conectar(lerPropriedades().getProperty("bancoControle"), "/banco/controle.sql");
	}

	private static Properties lerPropriedades() throws ExcecaoAcessoPersistencia {
		Properties propriedades = new Properties();
		try (InputStream entrada = new FileInputStream(ARQUIVO)) {
			propriedades.load(entrada);
		} catch (IOException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível ler " + ARQUIVO.getPath() + ": " + e.getMessage(), e);
		}
		return propriedades;
	}
}
