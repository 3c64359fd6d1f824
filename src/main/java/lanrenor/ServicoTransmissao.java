package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;

import java.util.List;

/**
 * Transmite escriturações assinadas ao servidor de recepção.
 */
public class ServicoTransmissao {

	/** One result per escrituração. */
	public List<ResultadoProcessamento> transmitirEscrituracoes(List<Escrituracao> escrituracoes,
			JanelaProgresso progresso) {
		throw new UnsupportedOperationException();
	}

	/** The result; its escrituração is TRANSMITIDA when the server accepted the file. */
	public ResultadoProcessamento transmitirEscrituracao(Escrituracao escrituracao, JanelaProgresso progresso)
			throws ExcecaoValidacao, ExcecaoEnvio, ExcecaoDeclaracao, ExcecaoCancelamento {
		throw new UnsupportedOperationException();
	}
}
