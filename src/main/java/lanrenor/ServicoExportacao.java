package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.File;

/**
 * Grava uma escrituração em arquivo: a exportação e o arquivo para entrega.
 */
public class ServicoExportacao {

	/** The file written, or null when nothing was written. */
	public File exportar(Escrituracao escrituracao, String arquivo, JanelaProgresso progresso)
			throws ExcecaoValidacao, ExcecaoExportacao {
		throw new UnsupportedOperationException();
	}

	/** The file written, or null when nothing was written. */
	public File gerarArquivoEntrega(Escrituracao escrituracao, String arquivo, JanelaProgresso progresso)
			throws ExcecaoValidacao {
		throw new UnsupportedOperationException();
	}
}
