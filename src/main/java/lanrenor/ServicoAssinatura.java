package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;

import java.util.List;

/**
 * Assina escriturações com o certificado escolhido e lê os dados da assinatura de uma escrituração.
 */
public class ServicoAssinatura {

	/** One result per escrituração, or null when there is nothing to report. */
	public List<ResultadoProcessamento> assinar(List<Escrituracao> escrituracoes, CertificateCollector coletor,
			JanelaProgresso progresso) {
		throw new UnsupportedOperationException();
	}

	public DadosAssinatura obterDadosAssinatura(Escrituracao escrituracao) {
		throw new UnsupportedOperationException();
	}
}
