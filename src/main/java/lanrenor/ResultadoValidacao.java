package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;

/**
 * Resultado da validação de uma escrituração: se é válida e onde estão as ocorrências.
 */
public class ResultadoValidacao {

	private final boolean valida;
	private final Escrituracao escrituracao;
	private IPersistencia ocorrencias;

	public ResultadoValidacao(boolean valida, Escrituracao escrituracao) {
		this.valida = valida;
		this.escrituracao = escrituracao;
	}

	public boolean isValida() {
		return valida;
	}

	public Escrituracao getEscrituracao() {
		return escrituracao;
	}

	/** The escrituração's persistence, which holds the pendências; opened on the first call. */
	public IPersistencia getOcorrencias() {
		// This needs a non-null escrituração. Later calls return the same persistence, and nothing
		// here closes it.
		if (ocorrencias == null) {
			ocorrencias = PersistenciaPVA.getSingleton().abrirPersistenciaEscrituracaoFiscal(escrituracao).getPersistencia();
		}
		return ocorrencias;
	}
}
