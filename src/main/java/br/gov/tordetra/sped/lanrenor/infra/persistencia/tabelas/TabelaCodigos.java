package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.nucleo.util.UtilData;
import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lanrenor.ExcecaoNegocio;

/**
 * Tabela de códigos lida de um arquivo de dados em resources (/tabelas/...): um item por linha,
 * codigo|descricao, e nas tabelas com validade codigo|descricao|início|fim (DDMMAAAA; vazio: sem
 * limite).
 */
public class TabelaCodigos {

	/** Um item da tabela com o seu período de validade. */
	protected static class Item implements IItemDataSourceComValidade {

		private final String[] colunas;

		Item(String[] colunas) {
			this.colunas = colunas;
		}

		public String getCodigo() {
			return colunas[0];
		}

		public String getDescricao() {
			return colunas[1];
		}

		/** The text of that column, empty when the line has fewer. */
		String getColuna(int indice) {
			return indice < colunas.length ? colunas[indice] : "";
		}

		/** Se vale na data: não antes do início nem depois do fim, quando a tabela os traz. */
		boolean isValido(Date data) {
			return (colunas.length < 3 || colunas[2].isEmpty() || !data.before(UtilData.converterParaData(colunas[2])))
					&& (colunas.length < 4 || colunas[3].isEmpty() || !data.after(UtilData.converterParaData(colunas[3])));
		}
	}

	private final String recurso;
	private List<Item> itens;

	protected TabelaCodigos(String recurso) {
		this.recurso = recurso;
	}

	public List<IItemDataSourceComValidade> getListaItens() throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		return Collections.<IItemDataSourceComValidade>unmodifiableList(getItens());
	}

	/** O item desse código, ou null. */
	public IItemDataSourceComValidade getItem(String codigo) throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		for (Item item : getItens()) {
			if (item.getCodigo().equals(codigo)) {
				return item;
			}
		}
		return null;
	}

	protected synchronized List<Item> getItens() throws ExcecaoAcessoPersistencia {
		if (itens == null) {
			List<Item> lidos = new ArrayList<Item>();
			try (BufferedReader leitor = new BufferedReader(new InputStreamReader(TabelaCodigos.class.getResourceAsStream(recurso),
					StandardCharsets.UTF_8))) {
				for (String linha; (linha = leitor.readLine()) != null;) {
					if (!linha.trim().isEmpty()) {
						lidos.add(new Item(linha.split("\\|", -1)));
					}
				}
			} catch (Exception e) {
				throw new ExcecaoAcessoPersistencia("Não foi possível ler a tabela " + recurso, e);
			}
			itens = lidos;
		}
		return itens;
	}
}
