package br.gov.tordetra.sped.lanrenor.relatorios.controle;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.comum.util.Formatador;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaEscrituracaoFiscal;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lanrenor.Assinatura;
import lanrenor.DadosAssinatura;
import lanrenor.EstadoTarefa;
import lanrenor.ExcecaoGeracaoRelatorio;
import lanrenor.ExcecaoNegocio;
import lanrenor.GeradorRelatorio;
import lanrenor.GeradorRelatorioModelo;
import lanrenor.Recibo;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Gera os relatórios da escrituração aberta.
 */
public class ControladorRelatorios {

	/**
	 * Each two-element array pairs a row key with its column header; RECEITAS and DEDUCOES are the
	 * NUM_CAMPO values a row needs to enter revenue or deduction reports, and I200 and I300 are
	 * the record-type paths handed to GeradorRelatorioModelo.linhas.
	 */
	private static final String[] CNPJ = { "CNPJ", "CNPJ" }, CST = { "CST_PIS_COFINS", "CST" }, CAMPO = { "NUM_CAMPO", "Campo do I100" },
			DETALHE = { "COD_DET", "Código do Detalhamento" }, COMPLEMENTO = { "COD_COMP", "Código do Complemento" }, VALOR = { "DET_VALOR", "Valor" },
			CONTA = { "COD_CTA", "Conta Contábil" }, RECEITAS = { "02" }, DEDUCOES = { "04", "05" }, I200 = { "I010", "I100", "I200" },
			I300 = { "I010", "I100", "I200", "I300" };

	/**
	 * Appended to the footer text by carregarDadosCabecalhoRodape, so it must be set before that
	 * call; unset, the footer ends in "VERSÃO null".
	 */
	private String versaoCorrenteAplicativo;
	private PersistenciaEscrituracaoFiscal persistencia;
	/**
	 * Null before carregarDadosCabecalhoRodape and after encerrarControleGerarRelatorio.
	 */
	private Map<String, Object> parametroCabecalhoRodape;
	private Recibo reciboTransmissao;
	private DadosAssinatura dadosAssinatura;
	/**
	 * Static, so the signature template is compiled once, on the first gerarRelatorioAssinatura
	 * call, and then shared by every instance.
	 */
	private static JasperReport relatorioAssinatura;
	/**
	 * Groups the eight I200/I300 composition, detailing and consolidation reports; its finalizar
	 * calls limparRelatorio on each of them.
	 */
	private final SubcontroleRelatorio controleComposicaoReceitasDeducoesPeriodo = new SubcontroleRelatorio(EstadoTarefa.COMPOSICAO_RECEITAS_I200,
			EstadoTarefa.COMPOSICAO_DEDUCOES_I200, EstadoTarefa.CONSOLIDACAO_RECEITAS_I200, EstadoTarefa.CONSOLIDACAO_DEDUCOES_I200,
			EstadoTarefa.DETALHAMENTO_RECEITAS_I300, EstadoTarefa.DETALHAMENTO_DEDUCOES_I300, EstadoTarefa.CONSOLIDACAO_RECEITAS_I300,
			EstadoTarefa.CONSOLIDACAO_DEDUCOES_I300);
	private final SubcontroleRelatorio controleConsolidacaoOperacoesCST = new SubcontroleRelatorio(EstadoTarefa.CONSOLIDACAO_CST);

	public void setVersaoCorrenteAplicativo(String versaoCorrenteAplicativo) {
		this.versaoCorrenteAplicativo = versaoCorrenteAplicativo;
	}

	public void inicializarControleRelatorios(PersistenciaEscrituracaoFiscal persistencia) {
		this.persistencia = persistencia;
	}

	public PersistenciaEscrituracaoFiscal getPersistencia() {
		return persistencia;
	}

	/**
	 * The reports' header and footer parameters: NOME_CONTRIBUINTE, CNPJ (formatted), PERIODO
	 * ("dd/MM/yyyy a dd/MM/yyyy") and TEXTO_RODAPE_RELATORIO (with the application's version).
	 */
	public void carregarDadosCabecalhoRodape(Escrituracao escrituracao) {
		// A new map on each call, so generators built earlier keep the header map they were given.
		parametroCabecalhoRodape = new HashMap<String, Object>();
		parametroCabecalhoRodape.put("NOME_CONTRIBUINTE", escrituracao.getNomeContribuinte());
		parametroCabecalhoRodape.put("CNPJ", Formatador.formatarCnpj(escrituracao.getCnpj()));
		parametroCabecalhoRodape.put("PERIODO", Formatador.formatarData(escrituracao.getDataInicial()) + " a "
				+ Formatador.formatarData(escrituracao.getDataFinal()));
		parametroCabecalhoRodape.put("TEXTO_RODAPE_RELATORIO", "SPED - EFD-CONTRIBUIÇÕES - VERSÃO " + versaoCorrenteAplicativo);
	}

	public Map<String, Object> getParametroCabecalhoRodape() {
		return parametroCabecalhoRodape;
	}

	/** The establishment combos list the establishments from the records themselves: nothing to load here. */
	public void setEstabelecimentos() throws ExcecaoNegocio {
	}

	public void setReciboTransmissao(Recibo reciboTransmissao) {
		this.reciboTransmissao = reciboTransmissao;
	}

	public void setDadosAssinatura(DadosAssinatura dadosAssinatura) {
		this.dadosAssinatura = dadosAssinatura;
	}

	public SubcontroleRelatorio getControleGerarRelatorioComposicaoReceitasDeducoesPeriodo() {
		return controleComposicaoReceitasDeducoesPeriodo;
	}

	public SubcontroleRelatorio getControleGerarRelatorioConsolidacaoOperacoesCST() {
		return controleConsolidacaoOperacoesCST;
	}

	/** The receipt set by setReciboTransmissao, with the header of carregarDadosCabecalhoRodape. */
	public GeradorRelatorio gerarRelatorioReciboTransmissao(Map<String, Object> parametros) {
		// Starts from a copy of the header map, so carregarDadosCabecalhoRodape must have run and
		// the receipt's values stay out of the shared map; parametros is put last and overrides
		// same-named entries.
		final Map<String, Object> valores = new HashMap<String, Object>(parametroCabecalhoRodape);
		// setReciboTransmissao must have been called; the receipt's fields are read now, not when
		// the report is generated.
		valores.put("NUMERO_RECIBO", reciboTransmissao.getNumero());
		valores.put("DATA_HORA_RECEBIMENTO", reciboTransmissao.getDataHoraRecebimento());
		valores.put("HASH_ARQUIVO", reciboTransmissao.getHashArquivo());
		if (parametros != null) {
			valores.putAll(parametros);
		}
		return new GeradorRelatorio() {
			private JasperPrint jasperPrint;

			public void setProgresso(IMostrarProgresso progresso) {
			}

			// Compiles the template again on every call and fills it with an empty data source, so
			// all content comes from the parameter values; getJasperPrint returns null before the
			// first gerar.
			public JasperPrint gerar() {
				try {
					jasperPrint = JasperFillManager.fillReport(JasperCompileManager
							.compileReport(getClass().getResourceAsStream("/relatorios/recibo/jrxml/recibo.jrxml")), valores,
							new JREmptyDataSource());
				} catch (JRException e) {
					throw new ExcecaoGeracaoRelatorio(e);
				}
				return jasperPrint;
			}

			public boolean possuiRegistros() {
				return true;
			}

			public JasperPrint getJasperPrint() {
				return jasperPrint;
			}
		};
	}

	/** The signature report, filled at once with the signatures (its template compiled on first use). */
	public GeradorRelatorio gerarRelatorioAssinatura(List<Assinatura> assinaturas, Map<String, Object> parametros) throws ExcecaoNegocio {
		try {
			if (relatorioAssinatura == null) {
				relatorioAssinatura = JasperCompileManager.compileReport(getClass().getResourceAsStream("/relatorios/assinatura/jrxml/assinatura.jrxml"));
			}
			// Filled now rather than in gerar, so a fill error surfaces from this method as
			// ExcecaoNegocio; a null parametros becomes an empty map and each signature becomes
			// one bean row.
			final JasperPrint impressao = JasperFillManager.fillReport(relatorioAssinatura,
					parametros == null ? new HashMap<String, Object>() : parametros, new JRBeanCollectionDataSource(assinaturas));
			return new GeradorRelatorio() {

				public void setProgresso(IMostrarProgresso progresso) {
				}

				public JasperPrint gerar() {
					return impressao;
				}

				public boolean possuiRegistros() {
					// False for an empty signature list, even though the filled print exists.
					return !assinaturas.isEmpty();
				}

				public JasperPrint getJasperPrint() {
					return impressao;
				}
			};
		} catch (JRException e) {
			throw new ExcecaoNegocio("Não foi possível gerar o relatório da assinatura: " + e.getMessage(), e);
		}
	}

	/** One row per M210, with its M200. */
	public GeradorRelatorio gerarRelatorioContribuicaoPisPasep(Map<String, Object> parametros) {
		// The lambda reads persistencia when it runs, not when the generator is built, so the
		// field must still be set at that time; rows come from the M200-M210 path.
		return new GeradorRelatorioModelo("Apuração da Contribuição para o PIS/Pasep", new String[][] { { "COD_CONT", "Código da Contribuição" },
				{ "VL_REC_BRT", "Receita Bruta" }, { "VL_BC_CONT", "Base de Cálculo" }, { "ALIQ_PIS", "Alíquota (%)" }, { "VL_CONT_APUR", "Contribuição Apurada" },
				{ "VL_AJUS_ACRES", "Ajustes de Acréscimo" }, { "VL_AJUS_REDUC", "Ajustes de Redução" }, { "VL_CONT_PER", "Contribuição do Período" } },
				parametroCabecalhoRodape,
				() -> GeradorRelatorioModelo.linhas(persistencia.getPersistencia(), "M200", "M210"));
	}

	/** One row per M100. */
	public GeradorRelatorio gerarRelatorioDemonstracaoCreditosApuracaoPeriodo(Map<String, Object> parametros) {
		// The path holds a single record type, so each row is one M100.
		return new GeradorRelatorioModelo("Demonstração dos Créditos Apurados no Período", new String[][] { { "COD_CRED", "Código do Crédito" },
				{ "IND_CRED_ORI", "Origem do Crédito" }, { "VL_BC_PIS", "Base de Cálculo" }, { "ALIQ_PIS", "Alíquota (%)" }, { "VL_CRED", "Crédito Apurado" },
				{ "VL_AJUS_ACRES", "Ajustes de Acréscimo" }, { "VL_AJUS_REDUC", "Ajustes de Redução" }, { "VL_CRED_DISP", "Crédito Disponível" },
				{ "VL_CRED_DESC", "Crédito Descontado" }, { "SLD_CRED", "Saldo a Utilizar" } }, parametroCabecalhoRodape,
				() -> GeradorRelatorioModelo.linhas(persistencia.getPersistencia(), "M100"));
	}

	/** I100 summed by CST. */
	public GeradorRelatorio gerarRelatorioConsolidacaoOperacoesCST(Map<String, Object> parametros, String cnpj, String cst) {
		// Summed over the I010-I100 path with no NUM_CAMPO filter; when the value columns come as
		// BigDecimal, CST is the only key column, so all rows of one CST fold into one.
		return gerarRelatorioBlocoI(EstadoTarefa.CONSOLIDACAO_CST, cnpj, cst, null, true, new String[][] { CST, { "VL_REC", "Receita Bruta" },
				{ "VL_TOT_DED_GER", "Deduções Gerais" }, { "VL_TOT_DED_ESP", "Deduções Específicas" }, { "VL_BC_PIS", "Base de Cálculo do PIS/Pasep" },
				{ "VL_PIS", "Valor do PIS/Pasep" }, { "VL_BC_COFINS", "Base de Cálculo da Cofins" }, { "VL_COFINS", "Valor da Cofins" } }, "I010", "I100");
	}

	/**
	 * One unsummed row per I200 with NUM_CAMPO 02, in the order the rows are read.
	 */
	public GeradorRelatorio gerarRelatorioComposicaoReceitasPeriodoI200(Map<String, Object> parametros, String cnpj, String cst) {
		return gerarRelatorioBlocoI(EstadoTarefa.COMPOSICAO_RECEITAS_I200, cnpj, cst, RECEITAS, false, new String[][] { CNPJ, CST, DETALHE, VALOR, CONTA }, I200);
	}

	/**
	 * As the revenue composition, but for NUM_CAMPO 04 or 05, with the field number as an extra
	 * column.
	 */
	public GeradorRelatorio gerarRelatorioComposicaoDeducoesPeriodoI200(Map<String, Object> parametros, String cnpj, String cst) {
		return gerarRelatorioBlocoI(EstadoTarefa.COMPOSICAO_DEDUCOES_I200, cnpj, cst, DEDUCOES, false, new String[][] { CNPJ, CST, CAMPO, DETALHE, VALOR, CONTA }, I200);
	}

	/**
	 * Both filters are "%", so every company and CST enters and rows with equal COD_DET are
	 * summed.
	 */
	public GeradorRelatorio gerarRelatorioConsolidacaoReceitasPeriodoI200(Map<String, Object> parametros) {
		return gerarRelatorioBlocoI(EstadoTarefa.CONSOLIDACAO_RECEITAS_I200, "%", "%", RECEITAS, true, new String[][] { DETALHE, VALOR }, I200);
	}

	/**
	 * Keyed by NUM_CAMPO then COD_DET, so one detail code under fields 04 and 05 stays in two
	 * rows.
	 */
	public GeradorRelatorio gerarRelatorioConsolidacaoDeducoesPeriodoI200(Map<String, Object> parametros) {
		return gerarRelatorioBlocoI(EstadoTarefa.CONSOLIDACAO_DEDUCOES_I200, "%", "%", DEDUCOES, true, new String[][] { CAMPO, DETALHE, VALOR }, I200);
	}

	/**
	 * As the I200 composition, but one row per I300, with its COD_COMP column.
	 */
	public GeradorRelatorio gerarRelatorioDetalhamentoReceitasPeriodoI300(Map<String, Object> parametros, String cnpj, String cst) {
		return gerarRelatorioBlocoI(EstadoTarefa.DETALHAMENTO_RECEITAS_I300, cnpj, cst, RECEITAS, false, new String[][] { CNPJ, CST, DETALHE, COMPLEMENTO, VALOR, CONTA },
				I300);
	}

	public GeradorRelatorio gerarRelatorioDetalhamentoDeducoesPeriodoI300(Map<String, Object> parametros, String cnpj, String cst) {
		return gerarRelatorioBlocoI(EstadoTarefa.DETALHAMENTO_DEDUCOES_I300, cnpj, cst, DEDUCOES, false, new String[][] { CNPJ, CST, CAMPO, DETALHE, COMPLEMENTO, VALOR,
				CONTA }, I300);
	}

	/**
	 * Keyed by COD_COMP alone, so equal complement codes under different I200 detail codes fold
	 * into one row.
	 */
	public GeradorRelatorio gerarRelatorioConsolidacaoReceitasPeriodoI300(Map<String, Object> parametros) {
		return gerarRelatorioBlocoI(EstadoTarefa.CONSOLIDACAO_RECEITAS_I300, "%", "%", RECEITAS, true, new String[][] { COMPLEMENTO, VALOR }, I300);
	}

	/**
	 * Keyed by NUM_CAMPO and COD_COMP.
	 */
	public GeradorRelatorio gerarRelatorioConsolidacaoDeducoesPeriodoI300(Map<String, Object> parametros) {
		return gerarRelatorioBlocoI(EstadoTarefa.CONSOLIDACAO_DEDUCOES_I300, "%", "%", DEDUCOES, true, new String[][] { CAMPO, COMPLEMENTO, VALOR }, I300);
	}

	/**
	 * A block I report: one row for each record of the path's last type of the company (I010 CNPJ)
	 * and CST (I100) chosen ("%" for all) and, when given, of those I100 fields (I200 NUM_CAMPO);
	 * with somar, the rows of equal text columns summed into one, in their order.
	 */
	private GeradorRelatorio gerarRelatorioBlocoI(EstadoTarefa relatorio, final String cnpj, final String cst, final String[] campos, final boolean somar,
			final String[][] colunas, final String... caminho) {
		return new GeradorRelatorioModelo(relatorio.getTitulo(), colunas, parametroCabecalhoRodape, () -> {
			// A TreeMap when summing, so summed rows come out sorted by their text key; otherwise
			// a LinkedHashMap, keeping the read order.
			Map<String, Map<String, Object>> linhas = somar ? new TreeMap<String, Map<String, Object>>() : new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> linha : GeradorRelatorioModelo.linhas(persistencia.getPersistencia(), caminho)) {
				// "%" turns off the CNPJ or CST test and a null campos turns off the NUM_CAMPO
				// test; otherwise "04" passes DEDUCOES while "02" does not.
				if (("%".equals(cnpj) || cnpj.equals(linha.get("CNPJ"))) && ("%".equals(cst) || cst.equals(linha.get("CST_PIS_COFINS")))
						&& (campos == null || Arrays.asList(campos).contains(linha.get("NUM_CAMPO")))) {
					// Unsummed keys begin with the count of rows kept so far, so no two rows share
					// a key and none is merged.
					StringBuilder chave = new StringBuilder(somar ? "" : String.valueOf(linhas.size()));
					for (String[] coluna : colunas) {
						// Each column whose value in this row is not a BigDecimal, null included,
						// joins the key as text: CAMPO "04" and DETALHE "X" give "|04|X".
						if (!(linha.get(coluna[0]) instanceof BigDecimal)) {
							chave.append('|').append(linha.get(coluna[0]));
						}
					}
					// The first row with a key is stored as the accumulator and soma is null for
					// it; a later row gets that stored row back.
					Map<String, Object> soma = linhas.putIfAbsent(chave.toString(), linha);
					for (String[] coluna : colunas) {
						// Adds each BigDecimal column of a repeated row into the stored row's map
						// in place: VALOR 10.00 then 5.00 under key "|X" leave 15.00 in the first
						// row.
						if (soma != null && linha.get(coluna[0]) instanceof BigDecimal) {
							soma.merge(coluna[0], linha.get(coluna[0]), (a, b) -> ((BigDecimal) a).add((BigDecimal) b));
						}
					}
				}
			}
			return new ArrayList<Map<String, Object>>(linhas.values());
		});
	}

	/** Closes the records the reports read and forgets the escrituração's data and reports. */
	public void encerrarControleGerarRelatorio() throws ExcecaoNegocio {
		// Clears the report of every EstadoTarefa, not only those of the two subcontrols.
		for (EstadoTarefa relatorio : EstadoTarefa.values()) {
			relatorio.limparRelatorio();
		}
		try {
			persistencia.getPersistencia().a();
		} catch (ExcecaoAcessoPersistencia e) {
			throw new ExcecaoNegocio(e.getMessage(), e);
		} finally {
			// In finally, so the fields are dropped even when closing throws; a new session needs
			// inicializarControleRelatorios and carregarDadosCabecalhoRodape again.
			persistencia = null;
			parametroCabecalhoRodape = null;
		}
	}
}
