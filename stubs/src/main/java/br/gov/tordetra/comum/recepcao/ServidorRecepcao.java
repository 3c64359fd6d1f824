/*
 * Stand-in for the reception server, which cannot be had: an HTTP server on 127.0.0.1 that
 * receives signed escriturações (POST /recepcao), checks their signature and form, stores them and
 * answers with a receipt computed from the file; answers situation queries (GET /situacao?recibo=)
 * and serves the code tables of a folder with their versions (GET /tabelas, GET /tabelas/<nome>).
 * Start: java -cp target/lanrenor.jar br.gov.tordetra.comum.recepcao.ServidorRecepcao <porta> <pasta> [pastaTabelas]
 */
package br.gov.tordetra.comum.recepcao;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

public final class ServidorRecepcao {

	private static HttpServer servidor;

	private ServidorRecepcao() {
	}

	public static void main(String[] args) throws IOException {
		int porta = iniciar(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? new File(args[2]) : null);
		System.out.println("Servidor de recepção em http://127.0.0.1:" + porta);
	}

	/** Starts the server (port 0: a free one) and returns its port. */
	public static synchronized int iniciar(int porta, final File pasta, final File pastaTabelas) throws IOException {
		parar();
		pasta.mkdirs();
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.createContext("/recepcao", t -> tratar(t, () -> receber(ler(t.getRequestBody()), pasta)));
		servidor.createContext("/situacao", t -> tratar(t, () -> situacao(t.getRequestURI().getQuery(), pasta)));
		servidor.createContext("/tabelas", t -> tratar(t, () -> tabela(t.getRequestURI().getPath().substring(8), pastaTabelas)));
		servidor.start();
		return servidor.getAddress().getPort();
	}

	public static synchronized void parar() {
		if (servidor != null) {
			servidor.stop(0);
			servidor = null;
		}
	}

	private interface Resposta {
		Object[] gerar() throws Exception; // {status, texto ou bytes}
	}

	private static void tratar(HttpExchange troca, Resposta resposta) throws IOException {
		Object[] retorno;
		try {
			retorno = resposta.gerar();
		} catch (Exception e) {
			retorno = new Object[] {HttpURLConnection.HTTP_INTERNAL_ERROR, "Erro no servidor de recepção: " + e};
		}
		byte[] corpo = retorno[1] instanceof byte[] ? (byte[]) retorno[1] : retorno[1].toString().getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", retorno[1] instanceof byte[] ? "application/octet-stream" : "text/plain; charset=UTF-8");
		troca.sendResponseHeaders((Integer) retorno[0], corpo.length);
		troca.getResponseBody().write(corpo);
		troca.close();
	}

	private static Object[] receber(byte[] arquivo, File pasta) throws Exception {
		String texto = new String(arquivo, StandardCharsets.ISO_8859_1);
		int fim = texto.endsWith("\r\n") ? texto.length() - 2 : texto.endsWith("\n") ? texto.length() - 1 : texto.length();
		int inicio = texto.lastIndexOf('\n', fim - 1) + 1;
		String[] assinatura = texto.substring(inicio, fim).split("\\|", -1);
		if (assinatura.length != 5 || !assinatura[1].equals("ASSINATURA")) {
			return new Object[] {422, "Arquivo não assinado: falta a linha |ASSINATURA| ao final."};
		}
		byte[] conteudo = Arrays.copyOf(arquivo, inicio);
		try {
			X509Certificate certificado = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(assinatura[3])));
			Signature verificador = Signature.getInstance("SHA256withRSA");
			verificador.initVerify(certificado.getPublicKey());
			verificador.update(conteudo);
			if (!verificador.verify(Base64.getDecoder().decode(assinatura[2]))) {
				throw new SecurityException();
			}
		} catch (Exception e) {
			return new Object[] {422, "Assinatura inválida: o arquivo foi alterado depois de assinado ou a assinatura não confere com o certificado."};
		}
		String[] linhas = texto.substring(0, inicio).split("\r?\n");
		String[] abertura = linhas[0].split("\\|", -1);
		if (abertura.length < 10 || !abertura[1].equals("0000")) {
			return new Object[] {422, "Arquivo mal formado: a primeira linha deve ser o registro 0000."};
		}
		if (!abertura[9].matches("\\d{14}")) {
			return new Object[] {422, "Arquivo mal formado: CNPJ inválido no registro 0000."};
		}
		if (!data(abertura[6]) || !data(abertura[7])) {
			return new Object[] {422, "Arquivo mal formado: data inicial ou final inválida no registro 0000."};
		}
		if (!linhas[linhas.length - 1].equals("|9999|" + linhas.length + "|")) {
			return new Object[] {422, "Arquivo mal formado: a última linha antes da assinatura deve ser o registro 9999 com a quantidade de linhas do arquivo ("
					+ linhas.length + ")."};
		}
		String hash = hex(MessageDigest.getInstance("SHA-1").digest(arquivo));
		File recibo = new File(pasta, hash + ".rec");
		if (!recibo.exists()) {
			Files.write(new File(pasta, hash + ".txt").toPath(), arquivo);
			Files.write(recibo.toPath(), ("numeroRecibo=" + hash.toUpperCase().replaceAll("(.{8})(?!$)", "$1.") + "\ndataHoraRecebimento="
					+ new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + "\nhashArquivo=" + hash + "\ncnpj=" + abertura[9]
					+ "\ndataInicial=" + abertura[6] + "\ndataFinal=" + abertura[7] + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return new Object[] {HttpURLConnection.HTTP_OK, new String(Files.readAllBytes(recibo.toPath()), StandardCharsets.UTF_8)};
	}

	private static Object[] situacao(String consulta, File pasta) throws IOException {
		String numero = consulta == null ? "" : consulta.replaceFirst("^recibo=", "").replaceAll("[^0-9A-Fa-f]", "").toLowerCase();
		File recibo = new File(pasta, numero + ".rec");
		if (numero.length() != 40 || !recibo.exists()) {
			return new Object[] {HttpURLConnection.HTTP_NOT_FOUND, "Recibo não encontrado no servidor de recepção: " + consulta};
		}
		String dados = new String(Files.readAllBytes(recibo.toPath()), StandardCharsets.UTF_8);
		return new Object[] {HttpURLConnection.HTTP_OK, "situacao=Recebida\nmensagem=Escrituração recebida em " + dados.replaceAll("(?s).*dataHoraRecebimento=([^\n]*).*", "$1")
				+ " e armazenada no servidor de recepção.\n"};
	}

	private static Object[] tabela(String nome, File pasta) throws IOException {
		if (nome.length() > 1) {
			File arquivo = new File(pasta, nome.substring(1));
			return pasta != null && nome.matches("/\\w[\\w.-]*") && arquivo.isFile() ? new Object[] {HttpURLConnection.HTTP_OK, Files.readAllBytes(arquivo.toPath())}
					: new Object[] {HttpURLConnection.HTTP_NOT_FOUND, "Tabela não encontrada no servidor de recepção: " + nome.substring(1)};
		}
		StringBuilder versoes = new StringBuilder();
		File[] arquivos = pasta != null && pasta.isDirectory() ? pasta.listFiles(File::isFile) : new File[0];
		Arrays.sort(arquivos);
		for (File arquivo : arquivos) {
			String primeira = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1).split("\r?\n", 2)[0];
			versoes.append(primeira.startsWith("versao=") ? arquivo.getName() + "=" + primeira.substring(7).trim() + "\n" : "");
		}
		return new Object[] {HttpURLConnection.HTTP_OK, versoes.toString()};
	}

	private static boolean data(String valor) {
		SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
		formato.setLenient(false);
		try {
			return valor.matches("\\d{8}") && formato.parse(valor) != null;
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	private static byte[] ler(InputStream entrada) throws IOException {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		byte[] bloco = new byte[8192];
		for (int n; (n = entrada.read(bloco)) > 0;) {
			saida.write(bloco, 0, n);
		}
		return saida.toByteArray();
	}

	private static String hex(byte[] bytes) {
		StringBuilder texto = new StringBuilder();
		for (byte b : bytes) {
			texto.append(String.format("%02x", b));
		}
		return texto.toString();
	}
}
