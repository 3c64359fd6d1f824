/*
 * Singleton code table of federation units by sigla and name, over /tabelas/uf_sigla_nome.txt; it
 * adds no lookups of its own.
 */
package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

/**
 * Tabela das unidades da federação: sigla e nome.
 */
public class TabelaUfSiglaNome extends TabelaCodigos {

	private static TabelaUfSiglaNome singleton;

	private TabelaUfSiglaNome() {
		super("/tabelas/uf_sigla_nome.txt");
	}

	public static synchronized TabelaUfSiglaNome getSingleton() {
		if (singleton == null) {
			singleton = new TabelaUfSiglaNome();
		}
		return singleton;
	}
}
