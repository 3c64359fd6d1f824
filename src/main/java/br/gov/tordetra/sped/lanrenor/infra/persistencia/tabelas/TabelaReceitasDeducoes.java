package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lanrenor.ExcecaoNegocio;

/**
 * Tabelas 7.1.1 e 7.1.2: códigos das receitas e deduções detalhadas no registro I200. Cada linha:
 * codigo|descricao|início|fim|NUM_CAMPO do I200|os IND_ATIV do I010 a que serve, separados por vírgula.
 */
public class TabelaReceitasDeducoes extends TabelaCodigos {

	private static TabelaReceitasDeducoes singleton;

	/**
	 * Protected so the analytical table can reuse this loading with its own resource file.
	 */
	protected TabelaReceitasDeducoes(String recurso) {
		super(recurso);
	}

	public static synchronized TabelaReceitasDeducoes getSingleton() {
		if (singleton == null) {
			singleton = new TabelaReceitasDeducoes("/tabelas/receitas_deducoes.txt");
		}
		return singleton;
	}

	/** The codes for that I100 field (NUM_CAMPO) and activity indicator (IND_ATIV). */
	public List<IItemDataSourceComValidade> getItensConformeNumCampo(String numCampo, String indAtividade)
			throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		List<IItemDataSourceComValidade> itens = new ArrayList<IItemDataSourceComValidade>();
		for (Item item : getItensValidos()) {
			// Column 4 is NUM_CAMPO and column 5 the comma-separated IND_ATIV list. Elements must
			// match whole, so "1" matches "0,1" but not "10". Split does not trim, so "0, 1"
			// yields " 1", which no indicator matches.
			if (item.getColuna(4).equals(numCampo) && Arrays.asList(item.getColuna(5).split(",")).contains(indAtividade)) {
				itens.add(item);
			}
		}
		return itens;
	}
}
