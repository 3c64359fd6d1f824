package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;

/**
 * Resultado da validação de uma escrituração: se é válida e onde estão as ocorrências.
 */
public class ResultadoValidacao {

	private boolean valida;
	private Escrituracao escrituracao;
	private IPersistencia ocorrencias;

	public boolean isValida() {
		return valida;
	}

	public Escrituracao getEscrituracao() {
		return escrituracao;
	}

	public IPersistencia getOcorrencias() {
		return ocorrencias;
	}
}
