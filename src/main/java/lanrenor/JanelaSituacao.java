package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Consulta no servidor de recepção a situação de uma escrituração e a exibe. O arquivo é procurado
 * pelo seu hash (SHA-1), que é também o número do seu recibo.
 */
public class JanelaSituacao {

	public void consultar(Escrituracao escrituracao) {
		if (escrituracao.getLocalizacaoArquivo() == null) { // never written to a file, so never transmitted
			GerenciadorMensagens.getInstancia().exibirInformacao(Mensagens.ESCRITURACAO_SEM_RECIBO.getMensagem());
			return;
		}
		try {
			// The whole file is read into memory to compute the hash.
			String hash = ServicoExportacao.hash(Files.readAllBytes(Paths.get(escrituracao.getLocalizacaoArquivo())));
			// Element 0 holds the HTTP status and element 1 holds the response body as bytes.
			Object[] resposta = ServicoTransmissao.pedir("situacao?recibo=" + hash, null);
			String texto = new String((byte[]) resposta[1], StandardCharsets.UTF_8);
			if ((Integer) resposta[0] != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 shows the body as a warning.
				GerenciadorMensagens.getInstancia().exibirAviso(texto);
				return;
			}
			Properties situacao = new Properties();
			// The body is read as key=value lines. A missing key appears as "null" in the message.
			situacao.load(new StringReader(texto));
			GerenciadorMensagens.getInstancia().exibirInformacao("Situação: " + situacao.getProperty("situacao") + "\n"
					+ situacao.getProperty("mensagem"));
		} catch (IOException e) {
			GerenciadorMensagens.getInstancia().exibirErro("Não foi possível ler o arquivo " + escrituracao.getLocalizacaoArquivo() + ": "
					+ e.getMessage());
		} catch (ExcecaoEnvio e) {
			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
		}
	}
}
