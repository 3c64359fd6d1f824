/*
 * Reads the signed file into memory and sends it through pedir, which does the HTTP exchange with
 * the configured server and returns the raw status and body. A status of exactly 200 means the
 * file was accepted; any other code is a refusal. transmitirEscrituracoes wraps
 * transmitirEscrituracao so that an exception for one escrituração becomes a failed result and the
 * rest are still sent.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Transmite escriturações assinadas ao servidor de recepção, cujo endereço é urlRecepcao em
 * configuracoes/atualizacao.properties. O recibo que o servidor devolve é gravado ao lado do arquivo
 * (extensão .REC).
 */
public class ServicoTransmissao {

	/** One result per escrituração. */
	public List<ResultadoProcessamento> transmitirEscrituracoes(List<Escrituracao> escrituracoes,
			JanelaProgresso progresso) {
		// Results are added in the same order as the input list.
		List<ResultadoProcessamento> resultados = new ArrayList<ResultadoProcessamento>();
		for (Escrituracao escrituracao : escrituracoes) {
			try {
				resultados.add(transmitirEscrituracao(escrituracao, progresso));
			} catch (Exception e) {
				// The exception's message becomes the result's message and may be null.
				resultados.add(resultado(escrituracao, false, e.getMessage()));
			}
		}
		return resultados;
	}

	/** The result; its escrituração is TRANSMITIDA when the server accepted the file, ASSINADA when it refused it. */
	public ResultadoProcessamento transmitirEscrituracao(Escrituracao escrituracao, JanelaProgresso progresso)
			throws ExcecaoValidacao, ExcecaoEnvio, ExcecaoDeclaracao, ExcecaoCancelamento {
		byte[] arquivo;
		try {
			// An IOException here becomes an ExcecaoEnvio that names the path, before any request
			// is made.
			arquivo = Files.readAllBytes(Paths.get(escrituracao.getLocalizacaoArquivo()));
		} catch (IOException e) {
			throw new ExcecaoEnvio("Não foi possível ler o arquivo " + escrituracao.getLocalizacaoArquivo() + ": " + e.getMessage(), e);
		}
		// The body is not null, so this is a POST to the path "recepcao" under the configured base
		// URL.
		Object[] resposta = pedir("recepcao", arquivo);
		// Only 200 is acceptance; for example, 201 or 400 both take this refusal branch.
		if ((Integer) resposta[0] != HttpURLConnection.HTTP_OK) {
			// Refused: the file sent is only signed (the control database keeps its row as it was).
			escrituracao.setEstado(EnumEstadoEscrituracao.ASSINADA);
			// The server's body, decoded as UTF-8, is the message, and it may be empty.
			return resultado(escrituracao, false, new String((byte[]) resposta[1], StandardCharsets.UTF_8));
		}
		byte[] recibo = (byte[]) resposta[1];
		try {
			// The receipt is written first, so the hash, the TRANSMITIDA state and the control
			// update follow only a successful write.
			Files.write(Paths.get(GeradorNomeRecibo.getInstancia().trocarExtensao(escrituracao.getLocalizacaoArquivo(), ".REC")), recibo);
			escrituracao.setHashRecibo(ServicoExportacao.hash(recibo));
			escrituracao.setEstado(EnumEstadoEscrituracao.TRANSMITIDA);
			ControleAcesso.getInstancia().atualizar(escrituracao);
		} catch (IOException | ExcecaoAcessoPersistencia e) {
			throw new ExcecaoPersistencia("O arquivo foi recebido, mas não foi possível guardar o seu recibo: " + e.getMessage(), e);
		}
		return resultado(escrituracao, true, "Escrituração transmitida com sucesso. Recibo nº "
				+ new Recibo(recibo).getNumero() + ".");
	}

	/** Asks the reception server (POST with the body, GET without); returns {status, body}. */
	static Object[] pedir(String caminho, byte[] corpo) throws ExcecaoEnvio {
		// The URL is read from the configuration on every call.
		String url = ConfiguracaoAtualizacao.getUrlRecepcao();
		try {
			// URL resolution: if the base path ends in a slash, caminho is appended to it;
			// otherwise caminho replaces the base's last path segment.
			HttpURLConnection conexao = (HttpURLConnection) new URL(new URL(url), caminho).openConnection();
			if (corpo != null) {
				// Turning on output makes HttpURLConnection send a POST; without a body it keeps
				// the default GET.
				conexao.setDoOutput(true);
				try (OutputStream saida = conexao.getOutputStream()) {
					saida.write(corpo);
				}
			}
			int status = conexao.getResponseCode();
			ByteArrayOutputStream resposta = new ByteArrayOutputStream();
			// Below 400 the body comes from the input stream, otherwise from the error stream,
			// which can be null when there is no body.
			try (InputStream leitura = status < 400 ? conexao.getInputStream() : conexao.getErrorStream()) {
				for (int b; leitura != null && (b = leitura.read()) >= 0;) {
					resposta.write(b);
				}
			}
			// Index 0 holds the boxed status and index 1 the bytes, matching the casts in
			// transmitirEscrituracao.
			return new Object[] {status, resposta.toByteArray()};
		} catch (IOException e) {
			throw new ExcecaoEnvio("Não foi possível comunicar com o servidor de recepção " + url + ": " + e.getMessage(), e);
		}
	}

	private static ResultadoProcessamento resultado(Escrituracao escrituracao, boolean sucesso, String mensagem) {
		ResultadoProcessamento resultado = new ResultadoProcessamento();
		resultado.setEscrituracao(escrituracao);
		resultado.setSucesso(sucesso);
		resultado.setMensagem(mensagem);
		return resultado;
	}
}
