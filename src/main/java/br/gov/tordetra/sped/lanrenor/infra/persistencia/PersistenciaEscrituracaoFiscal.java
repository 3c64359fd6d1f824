package br.gov.tordetra.sped.lanrenor.infra.persistencia;

import br.gov.tordetra.vepxml.persistencia.IPersistencia;

/**
 * Acesso aos registros de uma escrituração, no banco de dados dela.
 */
public class PersistenciaEscrituracaoFiscal {

	/**
	 * Kept as given. This class never closes it, so its lifetime stays with whoever passed it in.
	 */
	private final IPersistencia persistencia;

	public PersistenciaEscrituracaoFiscal(IPersistencia persistencia) {
		this.persistencia = persistencia;
	}

	/** A persistência dos registros; a() a fecha. */
	public IPersistencia getPersistencia() {
		return persistencia;
	}
}
