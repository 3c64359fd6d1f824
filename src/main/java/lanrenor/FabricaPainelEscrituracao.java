package lanrenor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Cria os painéis que exibem os registros de uma escrituração sem editá-los.
 */
public class FabricaPainelEscrituracao {

	/** The pendências of the escrituração open for viewing; choosing one selects its record in the records tree. */
	public static PainelEscrituracao criarPainel(IPersistencia persistencia, DescritorEscrituracao descritor,
			Integer opcoes, ListenerEscrituracao listener) throws ExcecaoAcessoPersistencia {
		// A persistence failure while navigating goes to the global error handler, and each panel
		// gets its own new navigator.
		return new PainelEscrituracao(persistencia.listarInconsistencias(), FabricaPainelEscrituracaoEditavel.navegacao(persistencia, descritor,
				GerenciadorErros.getInstancia(), new RegistroErroNavigator()));
	}

	/** The panel with an import's result: the inconsistencies the persistence holds. */
	public static PainelEscrituracao criarPainelImportacao(IPersistencia persistencia, DescritorEscrituracao descritor,
			Integer opcoes, ListenerEscrituracao listener, boolean somenteLeitura) throws ExcecaoAcessoPersistencia {
		// Built without a navigation action, unlike criarPainel, so nothing is passed for choosing
		// a pendência.
		return new PainelEscrituracao(persistencia.listarInconsistencias());
	}
}
