package br.gov.tordetra.sped.lanrenor.relatorios.controle;

import br.gov.tordetra.comum.util.Formatador;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaEscrituracaoFiscal;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanrenor.Assinatura;
import lanrenor.DadosAssinatura;
import lanrenor.ExcecaoNegocio2;
import lanrenor.GeradorRelatorio;
import lanrenor.Recibo;

/**
 * Gera os relatórios da escrituração aberta.
 */
public class ControladorRelatorios {

	private String versaoCorrenteAplicativo;
	private PersistenciaEscrituracaoFiscal persistencia;
	private Map<String, Object> parametroCabecalhoRodape;
	private Recibo reciboTransmissao;
	private DadosAssinatura dadosAssinatura;
	private final SubcontroleRelatorio controleComposicaoReceitasDeducoesPeriodo = new SubcontroleRelatorio();
	private final SubcontroleRelatorio controleConsolidacaoOperacoesCST = new SubcontroleRelatorio();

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

	public void setEestabelecimentos() throws ExcecaoNegocio2 {
		throw new UnsupportedOperationException();
	}

	public void setReciboTransmissao(Recibo reciboTransmissao) {
		this.reciboTransmissao = reciboTransmissao;
		lanrenor.EstadoTarefa.RECIBO.limparRelatorio(); // the report kept is the previous receipt's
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
		final Map<String, Object> valores = new HashMap<String, Object>(parametroCabecalhoRodape);
		valores.put("NUMERO_RECIBO", reciboTransmissao.getNumero());
		valores.put("DATA_HORA_RECEBIMENTO", reciboTransmissao.getDataHoraRecebimento());
		valores.put("HASH_ARQUIVO", reciboTransmissao.getHashArquivo());
		if (parametros != null) {
			valores.putAll(parametros);
		}
		return new GeradorRelatorio() {
			private net.sf.jasperreports.engine.JasperPrint jasperPrint;

			public void setProgresso(br.gov.tordetra.comum.progresso.IMostrarProgresso progresso) {
			}

			public net.sf.jasperreports.engine.JasperPrint gerar() {
				try {
					jasperPrint = net.sf.jasperreports.engine.JasperFillManager.fillReport(net.sf.jasperreports.engine.JasperCompileManager
							.compileReport(getClass().getResourceAsStream("/relatorios/recibo/jrxml/recibo.jrxml")), valores,
							new net.sf.jasperreports.engine.JREmptyDataSource());
				} catch (net.sf.jasperreports.engine.JRException e) {
					throw (lanrenor.ExcecaoGeracaoRelatorio) new lanrenor.ExcecaoGeracaoRelatorio().initCause(e);
				}
				return jasperPrint;
			}

			public boolean possuiRegistros() {
				return true;
			}

			public net.sf.jasperreports.engine.JasperPrint getJasperPrint() {
				return jasperPrint;
			}
		};
	}

	public GeradorRelatorio gerarRelatorioAssinatura(List<Assinatura> assinaturas, Map<String, Object> parametros) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioContribuicaoPisPasep(Map<String, Object> parametros) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioDemonstracaoCreditosApuracaPeriodo(Map<String, Object> parametros) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioConsolidacaoOperacoesCST(Map<String, Object> parametros, String cnpj, String cst) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioComposicaoReceitasPeriodoI200(Map<String, Object> parametros, String cnpj, String cst) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioComposicaoDeducoesPeriodoI200(Map<String, Object> parametros, String cnpj, String cst) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioConsolidacaoReceitasPeriodoI200(Map<String, Object> parametros) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioConsolidacaoDeducoesPeriodoI200(Map<String, Object> parametros) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioDetalhamentoReceitasPeriodoI300(Map<String, Object> parametros, String cnpj, String cst) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioDetalhamentoDeducoesPeriodoI300(Map<String, Object> parametros, String cnpj, String cst) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioConsolidacaoReceitasPeriodoI300(Map<String, Object> parametros) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioConsolidacaoDeducoesPeriodoI300(Map<String, Object> parametros) {
		throw new UnsupportedOperationException();
	}

	/** Closes the records the reports read and forgets the escrituração's data. */
	public void encerrarControleGerarRelatorio() throws ExcecaoNegocio2 {
		try {
			persistencia.getPersistencia().a();
		} catch (ExcecaoAcessoPersistencia e) {
			throw new ExcecaoNegocio2(e.getMessage(), e);
		} finally {
			persistencia = null;
			parametroCabecalhoRodape = null;
		}
	}
}
