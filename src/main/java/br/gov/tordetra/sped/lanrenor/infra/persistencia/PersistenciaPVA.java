package br.gov.tordetra.sped.lanrenor.infra.persistencia;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Abre a persistência das escriturações.
 */
public class PersistenciaPVA {

	private static PersistenciaPVA singleton;

	public static synchronized PersistenciaPVA getSingleton() {
		if (singleton == null) {
			singleton = new PersistenciaPVA();
		}
		return singleton;
	}

	public PersistenciaEscrituracaoFiscal abrirPersistenciaEscrituracaoFiscal(Escrituracao escrituracao) {
		throw new UnsupportedOperationException();
	}
}
