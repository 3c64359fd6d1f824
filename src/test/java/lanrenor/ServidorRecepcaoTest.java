package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.comum.recepcao.ServidorRecepcao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class ServidorRecepcaoTest {

	private static int porta;

	@Test
	public void recebeArquivoAssinadoConsultaSituacaoERecusaAlterado() throws Exception {
		File pasta = Files.createTempDirectory("recepcao").toFile(), p12 = new File(pasta, "teste.p12"), tabelas = new File(pasta, "tabelas");
		tabelas.mkdir();
		Files.write(new File(tabelas, "municipios.txt").toPath(), "versao=7\n3550308|SAO PAULO\n".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
				"-alias", "t", "-dname", "CN=Teste Recepcao", "-validity", "1", "-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass",
				"senha123", "-keypass", "senha123").inheritIO().start().waitFor());
		KeyStore chaves = KeyStore.getInstance("PKCS12");
		try (InputStream entrada = new FileInputStream(p12)) {
			chaves.load(entrada, "senha123".toCharArray());
		}
		porta = ServidorRecepcao.iniciar(0, new File(pasta, "recebidos"), tabelas);
		try {
			String texto = "|0000|006|0|||01031987|31031987|EMPRESA RECEPÇÃO|11222333000181|SP|3550308||00|0|\r\n|0001|1|\r\n|0990|2|\r\n"
					+ "|9001|1|\r\n|9990|2|\r\n|9999|6|\r\n";
			Signature assinador = Signature.getInstance("SHA256withRSA");
			assinador.initSign((PrivateKey) chaves.getKey("t", "senha123".toCharArray()));
			assinador.update(texto.getBytes(StandardCharsets.ISO_8859_1));
			byte[] assinado = (texto + "|ASSINATURA|" + Base64.getEncoder().encodeToString(assinador.sign()) + "|"
					+ Base64.getEncoder().encodeToString(chaves.getCertificate("t").getEncoded()) + "|\r\n").getBytes(StandardCharsets.ISO_8859_1);
			String recibo = pedir("/recepcao", assinado, 200);
			StringBuilder hash = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(assinado)) {
				hash.append(String.format("%02x", b));
			}
			assertTrue(recibo, recibo.contains("\nhashArquivo=" + hash + "\ncnpj=11222333000181\ndataInicial=01031987\ndataFinal=31031987\n"));
			String numero = recibo.split("\n")[0];
			assertEquals(numero, pedir("/recepcao", assinado, 200).split("\n")[0]);
			assertTrue(pedir("/situacao?recibo=" + numero.substring(13), null, 200).startsWith("situacao=Recebida\nmensagem="));
			assinado[40] = 'X';
			assertTrue(pedir("/recepcao", assinado, 422).startsWith("Assinatura inválida"));
			assertEquals("municipios.txt=7\n", pedir("/tabelas", null, 200));
		} finally {
			ServidorRecepcao.parar();
		}
	}

	private static String pedir(String caminho, byte[] corpo, int status) throws Exception {
		HttpURLConnection conexao = (HttpURLConnection) new URL("http://127.0.0.1:" + porta + caminho).openConnection();
		if (corpo != null) {
			conexao.setDoOutput(true);
			conexao.getOutputStream().write(corpo);
		}
		assertEquals(status, conexao.getResponseCode());
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		try (InputStream entrada = status < 400 ? conexao.getInputStream() : conexao.getErrorStream()) {
			for (int b; (b = entrada.read()) >= 0;) {
				saida.write(b);
			}
		}
		return new String(saida.toByteArray(), StandardCharsets.UTF_8);
	}
}
