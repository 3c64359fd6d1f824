/*
 * Singleton code table of the I100 CST codes, built over the classpath path /tabelas/cst_i100.txt
 * given to TabelaCodigos; its item list holds only what getItensValidos returns.
 */
package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.ArrayList;
import java.util.List;

import lanrenor.ExcecaoNegocio;

/**
 * Tabela dos códigos de situação tributária do registro I100.
 */
public class TabelaCstI100 extends TabelaCodigos {

	private static TabelaCstI100 singleton;

	private TabelaCstI100() {
		super("/tabelas/cst_i100.txt");
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized TabelaCstI100 getSingleton() {
		if (singleton == null) {
			singleton = new TabelaCstI100();
		}
		return singleton;
	}

	@Override
	public List<IItemDataSourceComValidade> getListaItens() throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		// A new ArrayList on each call, so callers may change the returned list without altering
		// the table's items.
		return new ArrayList<IItemDataSourceComValidade>(getItensValidos());
	}
}
