package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lanrenor.ExcecaoEnvio;
import lanrenor.ExcecaoNegocio;

/**
 * Tabela das versões do leiaute (COD_VER) e dos seus períodos de vigência.
 */
public class TabelaVersaoLeiaute extends TabelaCodigos {

	private static TabelaVersaoLeiaute singleton;

	/** Query parameters, e.g. "dataValidaCodigos": only codes valid on that date are listed. */
	private Map<String, Object> configuracoes = new HashMap<String, Object>();

	private TabelaVersaoLeiaute() {
		super("/tabelas/versao_leiaute.txt");
	}

	public static synchronized TabelaVersaoLeiaute getSingleton() {
		if (singleton == null) {
			singleton = new TabelaVersaoLeiaute();
		}
		return singleton;
	}

	public void parametrizar(HashMap<String, Object> configuracoes) {
		this.configuracoes = configuracoes;
	}

	/** The layout version in force on the date, or null. */
	public IItemDataSourceComValidade getVersaoLeiauteValida(Date data)
			throws ExcecaoAcessoPersistencia, ExcecaoNegocio, ExcecaoEnvio {
		for (Item item : getItens()) {
			if (item.isValido(data)) {
				return item;
			}
		}
		return null;
	}
}
