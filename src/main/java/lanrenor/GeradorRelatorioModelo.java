package lanrenor;

import br.gov.tordetra.comum.progresso.ExecutorTarefaProgresso;
import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.comum.progresso.TarefaProgresso;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Gera um relatório em tabela pelo modelo /relatorios/tabela.jrxml (compilado no primeiro uso):
 * o título, os dados de cabeçalho e rodapé da escrituração e até dez colunas, cada uma um campo das
 * linhas da consulta (mapas de campo a valor) com seu cabeçalho; as colunas de valores decimais,
 * exceto as alíquotas (ALIQ_*), são totalizadas. A consulta roda em gerar(), sob a janela de
 * progresso quando há uma. Sem linhas, o relatório diz "Não há registros para serem exibidos.".
 */
public class GeradorRelatorioModelo implements GeradorRelatorio {

	/**
	 * The compiled template is shared by all instances and guarded by the class lock in preencher.
	 */
	private static JasperReport modelo;

	private final String titulo;
	private final String[][] colunas;
	private final Map<String, Object> parametros;
	private final Callable<List<Map<String, Object>>> consulta;
	private IMostrarProgresso progresso;
	private List<Map<String, Object>> linhas;
	private JasperPrint jasperPrint;

	/** colunas: {field, heading} in order; parametros: the header and footer ones, SUBTITULO optional. */
	public GeradorRelatorioModelo(String titulo, String[][] colunas, Map<String, Object> parametros, Callable<List<Map<String, Object>>> consulta) {
		this.titulo = titulo;
		this.colunas = colunas;
		this.parametros = parametros;
		this.consulta = consulta;
	}

	public void setProgresso(IMostrarProgresso progresso) {
		this.progresso = progresso;
	}

	public JasperPrint gerar() {
		try {
			if (progresso == null) {
				preencher();
			} else {
				progresso.setTituloAcao("Gerando o relatório...");
				new ExecutorTarefaProgresso(new TarefaProgresso<JasperPrint, String>() {

					// Volatile, so a thread polling the progress sees the write that run() makes.
					private volatile boolean concluida;

					public void run() {
						try {
							preencher();
						} catch (Exception e) {
							// Wrapped in an unchecked exception because run() cannot declare the
							// checked exceptions of the query or of filling.
							throw new ExcecaoGeracaoRelatorio(e);
						} finally {
							concluida = true;
						}
					}

					// Progress is all or nothing: it stays at 0 until filling ends, then becomes
					// 100, even when filling failed.
					public int getPercentualConcluido() {
						return concluida ? 100 : 0;
					}

					public void cancelar() {
					}

					public JasperPrint getResultado() {
						return jasperPrint;
					}

					public String getMensagemProgresso() {
						return "";
					}
				}, progresso).executar();
			}
		} catch (Exception e) {
			// Every exception raised here reaches the caller as ExcecaoGeracaoRelatorio.
			throw new ExcecaoGeracaoRelatorio(e);
		}
		return jasperPrint;
	}

	public boolean possuiRegistros() {
		return !linhas.isEmpty();
	}

	/** The report, generated on the first call. */
	public JasperPrint getJasperPrint() {
		// Later calls reuse the filled report and do not run the query again.
		return jasperPrint != null ? jasperPrint : gerar();
	}

	private void preencher() throws Exception {
		linhas = consulta.call();
		// A copy, so the locale, title, totals and headings never go into the caller's header map.
		Map<String, Object> valores = new HashMap<String, Object>(parametros);
		// A fixed Brazilian locale makes numbers and dates format the same way on any machine.
		valores.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
		valores.put("TITULO", titulo);
		List<Map<String, ?>> tabela = new ArrayList<Map<String, ?>>();
		for (Map<String, Object> linha : linhas) {
			Map<String, Object> valoresLinha = new HashMap<String, Object>();
			for (int coluna = 0; coluna < colunas.length; coluna++) {
				Object valor = linha.get(colunas[coluna][0]);
				// Fields go by position. The n-th column is Vn, its heading Cn and its total Tn,
				// e.g. the third column uses V3, C3 and T3.
				valoresLinha.put("V" + (coluna + 1), valor);
				// Only BigDecimal values are totaled, so text columns get no total. Rate columns
				// (ALIQ*) are left out because a sum of rates is no total.
				if (valor instanceof BigDecimal && !colunas[coluna][0].startsWith("ALIQ")) {
					// merge starts each total with the first value, so a column with no decimal
					// values has no T entry at all.
					valores.merge("T" + (coluna + 1), valor, (a, b) -> ((BigDecimal) a).add((BigDecimal) b));
				}
			}
			tabela.add(valoresLinha);
		}
		for (int coluna = 0; coluna < colunas.length; coluna++) {
			valores.put("C" + (coluna + 1), colunas[coluna][1]);
		}
		// A class lock, because the template is static and several generators may fill reports at
		// once.
		synchronized (GeradorRelatorioModelo.class) {
			if (modelo == null) {
				modelo = JasperCompileManager.compileReport(GeradorRelatorioModelo.class.getResourceAsStream("/relatorios/tabela.jrxml"));
			}
		}
		// Only this line sets the result, so a failure before it leaves any earlier report in
		// place.
		jasperPrint = JasperFillManager.fillReport(modelo, valores, new JRMapCollectionDataSource(tabela));
	}

	/**
	 * The records of the open escrituração of the path's last type, each with the records of the
	 * path's other types it is nested in: for ("C010", "C170") each C170 as {its C010, it}.
	 */
	public static List<Registro[]> consultar(IPersistencia persistencia, String... caminho) throws ExcecaoAcessoPersistencia {
		List<Registro[]> encontrados = new ArrayList<Registro[]>();
		// The escrituração is always the one currently open, not one passed by the caller.
		percorrer(persistencia.obterRegistrosPorPai(((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(
				ControleAberturaEscrituracao.class)).getEscrituracao().getDescritor()), null, Arrays.asList(caminho), new Registro[caminho.length], encontrados);
		return encontrados;
	}

	private static void percorrer(Map<Long, List<Registro>> porPai, Long pai, List<String> caminho, Registro[] atuais, List<Registro[]> encontrados) {
		// The walk starts with the null key, which is the parent key of the top-level records.
		if (porPai.containsKey(pai)) {
			for (Registro registro : porPai.get(pai)) {
				// Records whose type is not on the path are passed through, and their children are
				// still searched.
				int posicao = caminho.indexOf(registro.getMetadadosRegistro().getId());
				if (posicao >= 0) {
					atuais[posicao] = registro;
				}
				// A record of the path's last type ends the descent, so its own children are not
				// searched.
				if (posicao == caminho.size() - 1) {
					// Copied because atuais is reused and overwritten for the records that follow.
					encontrados.add(atuais.clone());
				} else {
					percorrer(porPai, registro.getId(), caminho, atuais, encontrados);
				}
			}
		}
	}

	/** One row for each record consulted, of its fields and those of the records of the path above it. */
	public static List<Map<String, Object>> linhas(IPersistencia persistencia, String... caminho) throws ExcecaoAcessoPersistencia {
		List<Map<String, Object>> linhas = new ArrayList<Map<String, Object>>();
		for (Registro[] registros : consultar(persistencia, caminho)) {
			linhas.add(linha(registros));
		}
		return linhas;
	}

	/** One row of the given records' fields: decimal numbers as BigDecimal, the others as text. */
	private static Map<String, Object> linha(Registro... registros) {
		Map<String, Object> linha = new HashMap<String, Object>();
		for (Registro registro : registros) {
			for (MetadadosCampo campo : registro.getMetadadosRegistro().getMetadadosCampos()) {
				// Fields are keyed by name alone, so a field with the same name in a later record
				// overwrites the earlier one.
				linha.put(campo.getNome(), campo.getDecimais() > 0 ? numero(registro, campo.getNome()) : registro.getCampo(campo.getNome()).getValor());
			}
		}
		return linha;
	}

	/** The field's value as a number; zero when empty. */
	public static BigDecimal numero(Registro registro, String campo) {
		String valor = registro.getCampo(campo).getValor();
		// A comma is taken as the decimal separator, e.g. "1234,56" gives 1234.56. Text that is
		// not a number throws NumberFormatException.
		return valor == null || valor.isEmpty() ? BigDecimal.ZERO : new BigDecimal(valor.replace(',', '.'));
	}

	/** The records, for the filters' combos. */
	public static IIteradorRegistro iterador(final List<Registro> registros) {
		return new IIteradorRegistro() {

			public Iterator<Registro> iterator() {
				return registros.iterator();
			}

			// Nothing to release, since the list is already in memory.
			public void fechar() {
			}
		};
	}
}
