package lanrenor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Recibo de transmissão de uma escrituração, devolvido pelo servidor de recepção: linhas chave=valor
 * (UTF-8) com numeroRecibo, dataHoraRecebimento, hashArquivo (SHA-1 do arquivo assinado), cnpj,
 * dataInicial e dataFinal (ddMMyyyy).
 */
public class Recibo {

	private final Properties dados = new Properties();

	public Recibo(byte[] conteudo) {
		try {
			// A key missing from the content makes its getter return null.
			dados.load(new InputStreamReader(new ByteArrayInputStream(conteudo), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e); // a byte array cannot fail to be read
		}
	}

	public String getNumero() {
		return dados.getProperty("numeroRecibo");
	}

	public String getDataHoraRecebimento() {
		return dados.getProperty("dataHoraRecebimento");
	}

	public String getHashArquivo() {
		return dados.getProperty("hashArquivo");
	}

	public String getCnpj() {
		return dados.getProperty("cnpj");
	}

	/** "ddMMyyyy a ddMMyyyy" as dd/MM/yyyy. */
	public String getPeriodo() {
		// Each run of eight digits is rewritten, so "12345678 a 87654321" becomes "12/34/5678 a
		// 87/65/4321". A missing date stays as the text null.
		return (dados.getProperty("dataInicial") + " a " + dados.getProperty("dataFinal")).replaceAll("(\\d\\d)(\\d\\d)(\\d{4})", "$1/$2/$3");
	}
}
