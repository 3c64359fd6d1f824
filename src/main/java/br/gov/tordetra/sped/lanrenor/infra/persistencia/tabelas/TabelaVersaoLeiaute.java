package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.Date;

import lanrenor.ExcecaoEnvio;
import lanrenor.ExcecaoNegocio;

/**
 * Tabela das versões do leiaute (COD_VER) e dos seus períodos de vigência.
 */
public class TabelaVersaoLeiaute extends TabelaCodigos {

	private static TabelaVersaoLeiaute singleton;

	private TabelaVersaoLeiaute() {
		super("/tabelas/versao_leiaute.txt");
	}

	public static synchronized TabelaVersaoLeiaute getSingleton() {
		if (singleton == null) {
			singleton = new TabelaVersaoLeiaute();
		}
		return singleton;
	}

	/** The layout version in force on the date, or null. */
	public IItemDataSourceComValidade getVersaoLeiauteValida(Date data)
			throws ExcecaoAcessoPersistencia, ExcecaoNegocio, ExcecaoEnvio {
		// Items are checked in file order and the first valid one is returned. If two periods
		// overlap, the earlier line wins. Returns null when no period covers the date.
		for (Item item : getItens()) {
			if (item.isValido(data)) {
				return item;
			}
		}
		return null;
	}
}
