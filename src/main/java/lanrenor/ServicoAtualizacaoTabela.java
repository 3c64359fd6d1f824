package lanrenor;

import br.gov.tordetra.comum.progresso.ExecutorTarefaProgresso;
import br.gov.tordetra.comum.progresso.TarefaProgresso;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaCodigos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Atualiza as tabelas de códigos da aplicação a partir do servidor de recepção: GET no endereço
 * da configuração lista as tabelas em linhas arquivo=versao; as de versão maior que a em uso são
 * baixadas (GET endereço/arquivo) para tabelas/ na pasta de trabalho.
 */
public class ServicoAtualizacaoTabela {

	/**
	 * Baixa as tabelas novas sob uma janela de progresso, instala-as e diz quais mudaram.
	 *
	 * @throws ExcecaoAtualizacao o servidor não foi alcançado ou respondeu mal, ou uma tabela não foi gravada
	 * @throws ExcecaoCancelamento o usuário cancelou; nada foi instalado
	 */
	public void atualizar() throws ExcecaoAtualizacao, ExcecaoCancelamento {
		Download download = new Download();
		try {
			new ExecutorTarefaProgresso(download, new JanelaProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
					"Atualizando as tabelas")).executar();
		} catch (ExcecaoSped e) {
			throw new ExcecaoAtualizacao(e.getMessage());
		}
		// Installing comes after the whole download, so a failed download writes no table.
		instalar(download.novas);
		// keySet prints as "[a.txt, b.txt]", and the brackets are stripped to leave "a.txt,
		// b.txt". The order is the server's, because novas is a LinkedHashMap.
		GerenciadorMensagens.getInstancia().exibirInformacao(download.novas.isEmpty() ? "As tabelas já estão atualizadas."
				: "Tabelas atualizadas: " + download.novas.keySet().toString().replaceAll("^\\[|\\]$", "") + ".");
	}

	/**
	 * Antes de uma validação, quando a configuração pede: instala as tabelas novas e as recarrega,
	 * sem janelas; uma falha só vai ao log e valem as tabelas instaladas.
	 */
	public static void atualizarAntesDaValidacao() {
		try {
			if (ConfiguracaoLimites.getInstancia().isAtualizarVersaoTabelas()) {
				Download download = new Download();
				// This runs on the calling thread, with no window and no way to cancel.
				download.run();
				instalar(download.novas);
				// The tables are reloaded only when every new table was written.
				GerenciadorAtualizacao.getInstancia().recarregar();
			}
		} catch (Exception e) {
			// Only the message is logged, at WARNING, and validation goes on with the installed
			// tables.
			Logger.getLogger(ServicoAtualizacaoTabela.class.getName()).log(Level.WARNING, "Tabelas não atualizadas antes da validação: " + e.getMessage());
		}
	}

	private static void instalar(Map<String, byte[]> novas) throws ExcecaoAtualizacao {
		for (Map.Entry<String, byte[]> tabela : novas.entrySet()) {
			// The path is relative to the working folder, as tabelas/<name>.
			File arquivo = new File("tabelas", tabela.getKey());
			try {
				arquivo.getParentFile().mkdirs();
				// Installing stops at the first failure; tables written before it stay.
				Files.write(arquivo.toPath(), tabela.getValue());
			} catch (IOException e) {
				throw new ExcecaoAtualizacao("Não foi possível gravar a tabela " + arquivo.getPath() + ": " + e);
			}
		}
	}

	/** Asks the server for the versions and downloads the newer tables into novas (name to content). */
	private static class Download extends TarefaProgresso<Map<String, byte[]>, String> {

		/**
		 * The map keeps the server's order.
		 */
		private final Map<String, byte[]> novas = new LinkedHashMap<String, byte[]>();
		/**
		 * These fields are read or written by threads other than the one in run: cancelar and the
		 * progress readers.
		 */
		private volatile boolean cancelado;
		private volatile int percentual;
		private volatile String mensagem = "Consultando as versões das tabelas";

		@Override
		public void run() {
			String endereco = ConfiguracaoAtualizacao.getUrlAtualizaTabelas();
			// Lines may end in LF or CR LF. An empty response yields a single empty line, so no
			// tables are fetched.
			String[] linhas = new String(baixar(endereco), StandardCharsets.UTF_8).split("\r?\n");
			// Cancelling stops before the next line, and tables already downloaded stay in novas.
			for (int i = 0; i < linhas.length && !cancelado; i++) {
				if (linhas[i].isEmpty()) {
					continue;
				}
				// Any line other than name=version fails the whole update: "a.txt=3" passes,
				// "a.txt=x" does not.
				if (!linhas[i].matches("\\w[\\w.-]*=\\s*\\d+\\s*")) {
					throw new IllegalStateException("O servidor de atualização das tabelas respondeu de forma inesperada: " + linhas[i]);
				}
				String[] tabela = linhas[i].split("=");
				try {
					// Only a version strictly greater than the one in use is downloaded; an equal
					// one is skipped.
					if (Integer.parseInt(tabela[1].trim()) > TabelaCodigos.getVersao("/tabelas/" + tabela[0])) {
						mensagem = "Baixando a tabela " + tabela[0];
						novas.put(tabela[0], baixar(endereco + "/" + tabela[0]));
					}
				} catch (IOException | NumberFormatException e) {
					throw new IllegalStateException("Não foi possível ler a versão instalada da tabela " + tabela[0] + ": " + e, e);
				}
				// Blank lines count in the total but skip this update. After the 2nd of 4 lines
				// the value is 50.
				percentual = 100 * (i + 1) / linhas.length;
			}
		}

		private static byte[] baixar(String endereco) {
			try {
				HttpURLConnection conexao = (HttpURLConnection) new URL(endereco).openConnection();
				// These allow 10 s to connect and 30 s between reads, so an unreachable server
				// does not hang the update.
				conexao.setConnectTimeout(10000);
				conexao.setReadTimeout(30000);
				if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("resposta " + conexao.getResponseCode() + " " + conexao.getResponseMessage());
				}
				ByteArrayOutputStream saida = new ByteArrayOutputStream();
				try (InputStream entrada = conexao.getInputStream()) {
					byte[] bloco = new byte[8192];
					for (int n; (n = entrada.read(bloco)) > 0;) {
						saida.write(bloco, 0, n);
					}
				}
				return saida.toByteArray();
			} catch (IOException e) {
				// The exception is unchecked because run cannot throw checked exceptions.
				throw new IllegalStateException("Não foi possível obter as tabelas do servidor de atualização (" + endereco + "): " + e, e);
			}
		}

		@Override
		public int getPercentualConcluido() {
			return percentual;
		}

		@Override
		public void cancelar() {
			cancelado = true;
		}

		@Override
		public Map<String, byte[]> getResultado() {
			return novas;
		}

		@Override
		public String getMensagemProgresso() {
			return mensagem;
		}
	}
}
