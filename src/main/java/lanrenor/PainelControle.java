package lanrenor;

import br.gov.tordetra.vepxml.persistencia.IPersistencia;

/**
 * Painel de controle da escrituração aberta.
 */
public class PainelControle {

	private final IPersistencia persistencia;

	/**
	 * Created with the panel and kept for its life, so every report printed from it shares these
	 * parameters.
	 */
	private final ParametrosRelatorio parametros = new ParametrosRelatorio();

	public PainelControle(IPersistencia persistencia) {
		this.persistencia = persistencia;
	}

	/** The open escrituração's records. */
	public IPersistencia getPersistencia() {
		return persistencia;
	}

	/** Parameters of the reports printed from this panel. */
	public ParametrosRelatorio getParametros() {
		return parametros;
	}
}
