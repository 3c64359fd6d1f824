package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.List;

import lanrenor.ExcecaoNegocio;

/**
 * Tabela dos municípios (código do IBGE e nome).
 */
public class TabelaMunicipios {

	private static TabelaMunicipios singleton;

	public static synchronized TabelaMunicipios getSingleton() {
		if (singleton == null) {
			singleton = new TabelaMunicipios();
		}
		return singleton;
	}

	public List<IItemDataSourceComValidade> getListaItens() throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		throw new UnsupportedOperationException();
	}

	/** The municipalities of the state with that IBGE code. */
	public List<IItemDataSourceComValidade> getMunicipiosDoEstado(String codigoUf)
			throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		throw new UnsupportedOperationException();
	}
}
