package lanrenor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;

/**
 * Cria os painéis que exibem os registros de uma escrituração sem editá-los.
 */
public class FabricaPainelEscrituracao {

	public static PainelEscrituracao criarPainel(IPersistencia persistencia, DescritorEscrituracao descritor,
			Integer opcoes, ListenerEscrituracao listener) {
		throw new UnsupportedOperationException();
	}

	/** The panel with an import's result; somenteLeitura shows its records without editing. */
	public static PainelEscrituracao criarPainelImportacao(IPersistencia persistencia, DescritorEscrituracao descritor,
			Integer opcoes, ListenerEscrituracao listener, boolean somenteLeitura) {
		throw new UnsupportedOperationException();
	}
}
