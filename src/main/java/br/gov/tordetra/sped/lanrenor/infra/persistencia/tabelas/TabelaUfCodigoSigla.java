package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import lanrenor.ExcecaoNegocio;

/**
 * Tabela das unidades da federação: código do IBGE e sigla.
 */
public class TabelaUfCodigoSigla {

	private static TabelaUfCodigoSigla singleton;

	public static synchronized TabelaUfCodigoSigla getSingleton() {
		if (singleton == null) {
			singleton = new TabelaUfCodigoSigla();
		}
		return singleton;
	}

	/** The state with that sigla (e.g. "SP"), or null. */
	public IItemDataSourceComValidade getItemPelaSigla(String sigla) throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		throw new UnsupportedOperationException();
	}

	/** The state with that IBGE code (e.g. "35"), or null; its description is the sigla. */
	public IItemDataSourceComValidade getItem(String codigo) throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		throw new UnsupportedOperationException();
	}
}
