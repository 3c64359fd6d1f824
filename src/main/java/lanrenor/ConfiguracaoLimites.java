/*
 * Keeps the application parameters in one shared instance, created lazily. getInstancia builds it
 * once, carregar lays the file's values over the field defaults, and gravar writes all six values
 * back. The setters only change the instance in memory, so a change lasts only after gravar.
 * Without the file the defaults stay; an unreadable file or a bad number throws ExcecaoValidacao.
 */
package lanrenor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Parâmetros da aplicação guardados em configuracoes/limites.properties: os limites de erros e de
 * avisos das validações, a porta do banco de dados e três opções. Sem o arquivo valem os padrões.
 */
public class ConfiguracaoLimites {

	private static final File ARQUIVO = new File("configuracoes", "limites.properties");

	/**
	 * Assigned only after carregar succeeds, so a failed load leaves it null and the next
	 * getInstancia tries again.
	 */
	private static ConfiguracaoLimites instancia;

	/**
	 * Defaults when the file or a key is missing: 1000 errors, 1000 warnings, port 3306, named
	 * pipes off, table version update on, PIS/COFINS recovery off.
	 */
	private int numeroMaximoErros = 1000;
	private int numeroMaximoAvisos = 1000;
	private int portaBanco = 3306;
	private boolean usarNamedPipes = false;
	private boolean atualizarVersaoTabelas = true;
	private boolean recuperarDadosPisCofins = false;

	/** @throws ExcecaoValidacao o arquivo não pôde ser lido ou traz um número inválido */
	public static synchronized ConfiguracaoLimites getInstancia() throws ExcecaoValidacao {
		if (instancia == null) {
			ConfiguracaoLimites configuracao = new ConfiguracaoLimites();
			configuracao.carregar();
			instancia = configuracao;
		}
		return instancia;
	}

	void carregar() throws ExcecaoValidacao {
		// A missing file is not an error; the defaults are kept.
		if (!ARQUIVO.exists()) {
			return;
		}
		Properties valores = new Properties();
		try (InputStream entrada = new FileInputStream(ARQUIVO)) {
			valores.load(entrada);
		} catch (IOException e) {
			throw new ExcecaoValidacao("Não foi possível ler " + ARQUIVO.getPath() + ": " + e.getMessage());
		}
		// Each key falls back to the current field value, which is the default, so the file may
		// list only some keys.
		numeroMaximoErros = lerInteiro(valores, "numeroMaximoErros", numeroMaximoErros);
		numeroMaximoAvisos = lerInteiro(valores, "numeroMaximoAvisos", numeroMaximoAvisos);
		portaBanco = lerInteiro(valores, "portaBanco", portaBanco);
		// parseBoolean reads only "true", in any case, as true. Any other text, such as "yes",
		// gives false instead of an error.
		usarNamedPipes = Boolean.parseBoolean(valores.getProperty("usarNamedPipes", String.valueOf(usarNamedPipes)));
		atualizarVersaoTabelas = Boolean.parseBoolean(
				valores.getProperty("atualizarVersaoTabelas", String.valueOf(atualizarVersaoTabelas)));
		recuperarDadosPisCofins = Boolean.parseBoolean(
				valores.getProperty("recuperarDadosPisCofins", String.valueOf(recuperarDadosPisCofins)));
	}

	private static int lerInteiro(Properties valores, String chave, int padrao) throws ExcecaoValidacao {
		String valor = valores.getProperty(chave);
		if (valor == null) {
			return padrao;
		}
		try {
			// Spaces around the value are trimmed, so " 500 " reads as 500. "abc", or a number
			// beyond the int range, throws ExcecaoValidacao naming the key and the value.
			return Integer.parseInt(valor.trim());
		} catch (NumberFormatException e) {
			throw new ExcecaoValidacao("Valor inválido de " + chave + " em " + ARQUIVO.getPath() + ": " + valor);
		}
	}

	/** Grava os valores atuais no arquivo. */
	public void gravar() throws IOException {
		Properties valores = new Properties();
		valores.setProperty("numeroMaximoErros", String.valueOf(numeroMaximoErros));
		valores.setProperty("numeroMaximoAvisos", String.valueOf(numeroMaximoAvisos));
		valores.setProperty("portaBanco", String.valueOf(portaBanco));
		valores.setProperty("usarNamedPipes", String.valueOf(usarNamedPipes));
		valores.setProperty("atualizarVersaoTabelas", String.valueOf(atualizarVersaoTabelas));
		valores.setProperty("recuperarDadosPisCofins", String.valueOf(recuperarDadosPisCofins));
		// Creates the configuracoes folder when it is missing, so the first save can open the
		// file.
		ARQUIVO.getParentFile().mkdirs();
		// store writes out the whole file from the six keys set above.
		try (OutputStream saida = new FileOutputStream(ARQUIVO)) {
			valores.store(saida, "Parametros da aplicacao");
		}
	}

	public int getNumeroMaximoErros() {
		return numeroMaximoErros;
	}

	public void setNumeroMaximoErros(int numeroMaximoErros) {
		this.numeroMaximoErros = numeroMaximoErros;
	}

	public int getNumeroMaximoAvisos() {
		return numeroMaximoAvisos;
	}

	public void setNumeroMaximoAvisos(int numeroMaximoAvisos) {
		this.numeroMaximoAvisos = numeroMaximoAvisos;
	}

	public int getPortaBanco() {
		return portaBanco;
	}

	public void setPortaBanco(int portaBanco) {
		this.portaBanco = portaBanco;
	}

	public boolean isUsarNamedPipes() {
		return usarNamedPipes;
	}

	public void setUsarNamedPipes(boolean usarNamedPipes) {
		this.usarNamedPipes = usarNamedPipes;
	}

	public boolean isAtualizarVersaoTabelas() {
		return atualizarVersaoTabelas;
	}

	public void setAtualizarVersaoTabelas(boolean atualizarVersaoTabelas) {
		this.atualizarVersaoTabelas = atualizarVersaoTabelas;
	}

	public boolean isRecuperarDadosPisCofins() {
		return recuperarDadosPisCofins;
	}

	public void setRecuperarDadosPisCofins(boolean recuperarDadosPisCofins) {
		this.recuperarDadosPisCofins = recuperarDadosPisCofins;
	}
}
