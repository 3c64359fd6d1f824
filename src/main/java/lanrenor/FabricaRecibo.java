/*
 * Loads the transmission receipt of an escrituração and, in carregar, checks that it belongs to
 * the given file by comparing the file's hash and CNPJ with the receipt's before returning both.
 * gerarRecibo finds the receipt next to a stored escrituração from the path that carregar records.
 * Both paths use the private ler, which rejects unreadable files and files without a number or
 * hash.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

/**
 * Obtém o recibo de transmissão de uma escrituração.
 */
public class FabricaRecibo {

	private static FabricaRecibo instancia;

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized FabricaRecibo getInstancia() {
		if (instancia == null) {
			instancia = new FabricaRecibo();
		}
		return instancia;
	}

	/**
	 * Reads the escrituração file and its receipt file: the Escrituracao at index 0, the Recibo at 1.
	 *
	 * @throws ExcecaoDeclaracao the receipt is not the one of this file (its hash or CNPJ differs)
	 */
	public List<Object> carregar(JFrame janelaPai, File arquivoEscrituracao, File arquivoRecibo)
			throws ExcecaoLeitura, ExcecaoDeclaracao, ExcecaoEnvio {
		// The receipt is read first, so a missing or invalid receipt fails before the escrituração
		// is parsed.
		Recibo recibo = ler(arquivoRecibo);
		LeitorEscrituracao leitor = new LeitorEscrituracao(arquivoEscrituracao.getPath());
		Escrituracao escrituracao;
		byte[] arquivo;
		try {
			escrituracao = leitor.lerEscrituracao();
			// Raw bytes, hashed below exactly as stored on disk.
			arquivo = Files.readAllBytes(arquivoEscrituracao.toPath());
		} catch (IOException e) {
			throw new ExcecaoLeitura("Não foi possível ler o arquivo " + arquivoEscrituracao.getPath() + ": " + e.getMessage(), e);
		} finally {
			leitor.fechar();
		}
		// Case-insensitive, so hex digits in either case match.
		if (!ServicoExportacao.hash(arquivo).equalsIgnoreCase(recibo.getHashArquivo()) || !escrituracao.getCnpj().equals(recibo.getCnpj())) {
			throw new ExcecaoDeclaracao("O recibo " + arquivoRecibo.getPath() + " não é o recibo de transmissão do arquivo "
					+ arquivoEscrituracao.getPath() + ".");
		}
		// Set only after the checks pass; gerarRecibo derives the receipt path from it.
		escrituracao.setLocalizacaoArquivo(arquivoEscrituracao.getAbsolutePath());
		return Arrays.<Object>asList(escrituracao, recibo);
	}

	/** The receipt kept beside the escrituração's file. */
	public Recibo gerarRecibo(Escrituracao escrituracao) throws ExcecaoLeitura {
		// For example, /dados/ESC.txt gives /dados/ESC.REC.
		return ler(new File(GeradorNomeRecibo.getInstancia().trocarExtensao(escrituracao.getLocalizacaoArquivo(), ".REC")));
	}

	private static Recibo ler(File arquivoRecibo) throws ExcecaoLeitura {
		Recibo recibo;
		try {
			recibo = new Recibo(Files.readAllBytes(arquivoRecibo.toPath()));
		} catch (IOException e) {
			throw new ExcecaoLeitura(Mensagens.ARQUIVO_RECIBO_INEXISTENTE.getMensagem() + " (" + arquivoRecibo.getPath() + ")", e);
		}
		if (recibo.getNumero() == null || recibo.getHashArquivo() == null) {
			throw new ExcecaoLeitura("O arquivo " + arquivoRecibo.getPath() + " não é um recibo de transmissão.", null);
		}
		return recibo;
	}
}
