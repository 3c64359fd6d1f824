package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import lanrenor.ExcecaoNegocio;

/**
 * Tabela das unidades da federação: código do IBGE e sigla.
 */
public class TabelaUfCodigoSigla extends TabelaCodigos {

	private static TabelaUfCodigoSigla singleton;

	private TabelaUfCodigoSigla() {
		super("/tabelas/uf_codigo_sigla.txt");
	}

	public static synchronized TabelaUfCodigoSigla getSingleton() {
		if (singleton == null) {
			singleton = new TabelaUfCodigoSigla();
		}
		return singleton;
	}

	/** The state with that sigla (e.g. "SP"), or null. */
	public IItemDataSourceComValidade getItemPelaSigla(String sigla) throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		for (IItemDataSourceComValidade item : getItens()) {
			// The description column holds the sigla. The match is exact and case-sensitive, and
			// the first matching line wins. A null sigla matches nothing and yields null.
			if (item.getDescricao().equals(sigla)) {
				return item;
			}
		}
		return null;
	}
}
