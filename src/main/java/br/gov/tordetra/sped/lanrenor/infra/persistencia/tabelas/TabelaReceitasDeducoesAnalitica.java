package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.ArrayList;
import java.util.List;

import lanrenor.ExcecaoNegocio;

/**
 * Tabelas 7.1.3 e 7.1.4: códigos do detalhamento analítico do registro I300, nas colunas das tabelas
 * 7.1.1 e 7.1.2; cada código começa pelo código do I200 que detalha.
 */
public class TabelaReceitasDeducoesAnalitica extends TabelaReceitasDeducoes {

	/**
	 * Separate from the parent's singleton; the static getSingleton here hides the parent's, so
	 * each class returns its own table.
	 */
	private static TabelaReceitasDeducoesAnalitica singleton;

	private TabelaReceitasDeducoesAnalitica() {
		super("/tabelas/receitas_deducoes_analitica.txt");
	}

	public static synchronized TabelaReceitasDeducoesAnalitica getSingleton() {
		if (singleton == null) {
			singleton = new TabelaReceitasDeducoesAnalitica();
		}
		return singleton;
	}

	/** The items of the list that detail the I200 code. */
	public List<IItemDataSourceComValidade> getItensConformeI200(String codigoI200, List<IItemDataSourceComValidade> itens)
			throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		List<IItemDataSourceComValidade> detalhes = new ArrayList<IItemDataSourceComValidade>();
		for (IItemDataSourceComValidade item : itens) {
			// Prefix match: codigoI200 "123" keeps "123" and "1234" but not "12". An empty code
			// keeps every item. Only the given list is filtered; the table's own items are not
			// read.
			if (item.getCodigo().startsWith(codigoI200)) {
				detalhes.add(item);
			}
		}
		return detalhes;
	}
}
