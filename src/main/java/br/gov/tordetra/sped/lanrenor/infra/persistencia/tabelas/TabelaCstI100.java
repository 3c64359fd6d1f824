package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanrenor.ExcecaoNegocio;

/**
 * Tabela dos códigos de situação tributária do registro I100.
 */
public class TabelaCstI100 extends TabelaCodigos {

	private static TabelaCstI100 singleton;

	/** Query parameters, e.g. "dataValidaCodigos": only codes valid on that date are listed. */
	private Map<String, Object> configuracoes = new HashMap<String, Object>();

	private TabelaCstI100() {
		super("/tabelas/cst_i100.txt");
	}

	public static synchronized TabelaCstI100 getSingleton() {
		if (singleton == null) {
			singleton = new TabelaCstI100();
		}
		return singleton;
	}

	public void parametrizar(HashMap<String, Object> configuracoes) {
		this.configuracoes = configuracoes;
	}

	@Override
	public List<IItemDataSourceComValidade> getListaItens() throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		Date data = (Date) configuracoes.get("dataValidaCodigos");
		List<IItemDataSourceComValidade> itens = new ArrayList<IItemDataSourceComValidade>();
		for (Item item : getItens()) {
			if (data == null || item.isValido(data)) {
				itens.add(item);
			}
		}
		return itens;
	}
}
