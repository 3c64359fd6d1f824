package br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas;

import br.gov.tordetra.vepxml.nucleo.util.UtilData;
import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanrenor.ExcecaoNegocio;

/**
 * Tabela de códigos lida de um arquivo de dados em resources (/tabelas/...): um item por linha,
 * codigo|descricao, e nas tabelas com validade codigo|descricao|início|fim (DDMMAAAA; vazio: sem
 * limite). Uma tabela instalada pela atualização (tabelas/<arquivo> na pasta de trabalho, UTF-8)
 * substitui a de resources; a primeira linha versao=N dá a versão da tabela (sem ela, 0).
 */
public class TabelaCodigos {

	/** Um item da tabela com o seu período de validade. */
	protected static class Item implements IItemDataSourceComValidade {

		private final String[] colunas;

		Item(String[] colunas) {
			this.colunas = colunas;
		}

		public String getCodigo() {
			// getDescricao needs at least one '|' in the line. A line without one throws
			// ArrayIndexOutOfBoundsException there.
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
			// A date equal to the start or the end counts as valid. A missing or empty column sets
			// no limit on that side.
			return (colunas.length < 3 || colunas[2].isEmpty() || !data.before(UtilData.converterParaData(colunas[2])))
					&& (colunas.length < 4 || colunas[3].isEmpty() || !data.after(UtilData.converterParaData(colunas[3])));
		}
	}

	/** The tables created so far, which recarregarTabelas reads again. */
	private static final List<TabelaCodigos> TABELAS = new ArrayList<TabelaCodigos>();

	private final String recurso;
	private List<Item> itens;

	protected TabelaCodigos(String recurso) {
		this.recurso = recurso;
		// Locked because tables may be created from several threads while recarregarTabelas walks
		// the list.
		synchronized (TABELAS) {
			TABELAS.add(this);
		}
	}

	/** The installed file of the table (tabelas/<arquivo>) when there is one, else its resource; null if neither. */
	private static InputStream abrir(String recurso) throws IOException {
		// Drops the leading '/', so "/tabelas/x.txt" is looked for as tabelas/x.txt under the
		// working directory.
		File instalado = new File(recurso.substring(1));
		// Null when neither exists. ler then fails and reports the table as unreadable.
		return instalado.isFile() ? new FileInputStream(instalado) : TabelaCodigos.class.getResourceAsStream(recurso);
	}

	/** The version of the table in use (e.g. "/tabelas/municipios.txt"): its versao=N line, else 0. */
	public static int getVersao(String recurso) throws IOException {
		InputStream entrada = abrir(recurso);
		if (entrada == null) {
			return 0;
		}
		try (BufferedReader leitor = new BufferedReader(new InputStreamReader(entrada, StandardCharsets.UTF_8))) {
			String primeira = leitor.readLine();
			// "versao=12" gives 12. A non-numeric value throws NumberFormatException to the
			// caller.
			return primeira != null && primeira.startsWith("versao=") ? Integer.parseInt(primeira.substring(7).trim()) : 0;
		}
	}

	/** Reads every table already in use again, so the files installed by an update take effect. */
	public static void recarregarTabelas() throws ExcecaoAcessoPersistencia {
		synchronized (TABELAS) {
			for (TabelaCodigos tabela : TABELAS) {
				// Read outside the table's lock, so readers keep the old list until the new one is
				// complete. If a read fails, the tables before it have already been replaced and
				// the rest keep their old lists.
				List<Item> lidos = tabela.ler();
				synchronized (tabela) {
					// Same lock as getItens, so no reader sees the list half-swapped.
					tabela.itens = lidos;
				}
			}
		}
	}

	/** Query parameters, e.g. "dataValidaCodigos": only codes valid on that date are listed. */
	private Map<String, Object> configuracoes = new HashMap<String, Object>();

	public void parametrizar(HashMap<String, Object> configuracoes) {
		// Replaces the map rather than merging into it. Without "dataValidaCodigos" every item is
		// listed.
		this.configuracoes = configuracoes;
	}

	/** The items valid on the date "dataValidaCodigos" given to parametrizar (all of them without it). */
	protected List<Item> getItensValidos() throws ExcecaoAcessoPersistencia {
		Date data = (Date) configuracoes.get("dataValidaCodigos");
		List<Item> validos = new ArrayList<Item>();
		for (Item item : getItens()) {
			if (data == null || item.isValido(data)) {
				validos.add(item);
			}
		}
		return validos;
	}

	public List<IItemDataSourceComValidade> getListaItens() throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		// A read-only view of the current list. A later recarregarTabelas swaps in a new list, so
		// this view keeps the old items.
		return Collections.<IItemDataSourceComValidade>unmodifiableList(getItens());
	}

	/** O item desse código, ou null. */
	public IItemDataSourceComValidade getItem(String codigo) throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		// When a code repeats, the first item with it wins.
		for (Item item : getItens()) {
			if (item.getCodigo().equals(codigo)) {
				return item;
			}
		}
		return null;
	}

	protected synchronized List<Item> getItens() throws ExcecaoAcessoPersistencia {
		// Read lazily on first use. The lock keeps two threads from reading the file twice.
		if (itens == null) {
			itens = ler();
		}
		return itens;
	}

	private List<Item> ler() throws ExcecaoAcessoPersistencia {
		List<Item> lidos = new ArrayList<Item>();
		try (BufferedReader leitor = new BufferedReader(new InputStreamReader(abrir(recurso), StandardCharsets.UTF_8))) {
			for (String linha; (linha = leitor.readLine()) != null;) {
				// Blank lines and any versao= line are skipped, wherever they appear.
				if (!linha.trim().isEmpty() && !linha.startsWith("versao=")) {
					// Limit -1 keeps trailing empty columns, so "01|Texto||" still has four
					// columns and an empty end.
					lidos.add(new Item(linha.split("\\|", -1)));
				}
			}
		} catch (Exception e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível ler a tabela " + recurso, e);
		}
		return lidos;
	}
}
