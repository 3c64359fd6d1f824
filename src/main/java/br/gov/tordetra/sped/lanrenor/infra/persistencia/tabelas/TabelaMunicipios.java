package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.ArrayList;
import java.util.List;

import lanrenor.ExcecaoNegocio;

/**
 * Tabela dos municípios (código do IBGE e nome).
 */
public class TabelaMunicipios extends TabelaCodigos {

	private static TabelaMunicipios singleton;

	private TabelaMunicipios() {
		super("/tabelas/municipios.txt");
	}

	/**
	 * Synchronized so concurrent first calls create one instance only.
	 */
	public static synchronized TabelaMunicipios getSingleton() {
		if (singleton == null) {
			singleton = new TabelaMunicipios();
		}
		return singleton;
	}

	/** The municipalities of the state with that IBGE code: those whose code starts with it. */
	public List<IItemDataSourceComValidade> getMunicipiosDoEstado(String codigoUf)
			throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		List<IItemDataSourceComValidade> municipios = new ArrayList<IItemDataSourceComValidade>();
		for (IItemDataSourceComValidade item : getItens()) {
			// Prefix match on the code: an empty codigoUf returns every municipality, and a null
			// one throws NullPointerException.
			if (item.getCodigo().startsWith(codigoUf)) {
				municipios.add(item);
			}
		}
		return municipios;
	}
}
