package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.List;

import lanrenor.ExcecaoNegocio;

/**
 * Tabela das unidades da federação: sigla e nome.
 */
public class TabelaUfSiglaNome {

	private static TabelaUfSiglaNome singleton;

	public static synchronized TabelaUfSiglaNome getSingleton() {
		if (singleton == null) {
			singleton = new TabelaUfSiglaNome();
		}
		return singleton;
	}

	public List<IItemDataSourceComValidade> getListaItens() throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		throw new UnsupportedOperationException();
	}
}
