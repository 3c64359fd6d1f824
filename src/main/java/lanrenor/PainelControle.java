package lanrenor;

import br.gov.tordetra.vepxml.persistencia.IPersistencia;

/**
 * Painel de controle da escrituração aberta.
 */
public class PainelControle {

	/** The open escrituração's records. */
	public IPersistencia getPersistencia() {
		throw new UnsupportedOperationException();
	}

	/** Parameters of the reports printed from this panel. */
	public ParametrosRelatorio getParametros() {
		throw new UnsupportedOperationException();
	}
}
