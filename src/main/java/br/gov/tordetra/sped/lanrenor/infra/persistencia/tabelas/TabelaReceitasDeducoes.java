package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanrenor.ExcecaoNegocio;

/**
 * Tabelas 7.1.1 e 7.1.2: códigos das receitas e deduções detalhadas no registro I200.
 */
public class TabelaReceitasDeducoes {

	private static TabelaReceitasDeducoes singleton;

	/** Query parameters, e.g. "dataValidaCodigos": only codes valid on that date are listed. */
	private Map<String, Object> configuracoes = new HashMap<String, Object>();

	public static synchronized TabelaReceitasDeducoes getSingleton() {
		if (singleton == null) {
			singleton = new TabelaReceitasDeducoes();
		}
		return singleton;
	}

	public void parametrizar(HashMap<String, Object> configuracoes) {
		this.configuracoes = configuracoes;
	}

	/** The codes for that I100 field (NUM_CAMPO) and activity indicator (IND_ATIV). */
	public List<IItemDataSourceComValidade> getItensConformeNumCampo(String numCampo, String indAtividade)
			throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		throw new UnsupportedOperationException();
	}
}
