package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.File;

/**
 * Dá os nomes dos arquivos de uma escrituração: o do recibo, ao lado do arquivo, e o do arquivo.
 */
public class GeradorNomeRecibo {

	private static GeradorNomeRecibo instancia;

	public static synchronized GeradorNomeRecibo getInstancia() {
		if (instancia == null) {
			instancia = new GeradorNomeRecibo();
		}
		return instancia;
	}

	/** The path with its extension (from the last dot of the file name) replaced, e.g. by ".REC". */
	public String trocarExtensao(String caminho, String extensao) {
		// Either separator counts, so a dot in a directory name is never taken as the extension.
		int barra = Math.max(caminho.lastIndexOf('/'), caminho.lastIndexOf(File.separatorChar));
		int ponto = caminho.lastIndexOf('.');
		// E.g. "/a.b/file" with ".REC" gives "/a.b/file.REC", and "x.txt" gives "x.REC".
		return (ponto > barra ? caminho.substring(0, ponto) : caminho) + extensao;
	}

	/** The escrituração's file name: its backup's name (CNPJ, SCP, period) ending in ".txt". */
	public String gerarNomeArquivo(Escrituracao escrituracao) {
		return trocarExtensao(escrituracao.getNomeArquivoCopia(), ".txt");
	}
}
