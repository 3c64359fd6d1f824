package lanrenor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Cria os painéis que exibem os registros de uma escrituração sem editá-los.
 */
public class FabricaPainelEscrituracao {

	public static PainelEscrituracao criarPainel(IPersistencia persistencia, DescritorEscrituracao descritor,
			Integer opcoes, ListenerEscrituracao listener) {
		throw new UnsupportedOperationException();
	}

	/** The panel with an import's result: the inconsistencies the persistence holds. */
	public static PainelEscrituracao criarPainelImportacao(IPersistencia persistencia, DescritorEscrituracao descritor,
			Integer opcoes, ListenerEscrituracao listener, boolean somenteLeitura) throws ExcecaoAcessoPersistencia {
		return new PainelEscrituracao(persistencia.listarInconsistencias());
	}
}
