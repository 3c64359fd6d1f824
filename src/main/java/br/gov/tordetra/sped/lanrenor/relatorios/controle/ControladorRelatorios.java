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
import lanrenor.EstadoTarefa;
import lanrenor.ExcecaoNegocio2;
import lanrenor.GeradorRelatorio;
import lanrenor.GeradorRelatorioModelo;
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

	/** The establishment combos list the establishments from the records themselves: nothing to load here. */
	public void setEestabelecimentos() throws ExcecaoNegocio2 {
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

	public GeradorRelatorio gerarRelatorioReciboTransmissao(Map<String, Object> parametros) {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio gerarRelatorioAssinatura(List<Assinatura> assinaturas, Map<String, Object> parametros) {
		throw new UnsupportedOperationException();
	}

	/** One row per M210, with its M200. */
	public GeradorRelatorio gerarRelatorioContribuicaoPisPasep(Map<String, Object> parametros) {
		return new GeradorRelatorioModelo("Apuração da Contribuição para o PIS/Pasep", new String[][] { { "COD_CONT", "Código da Contribuição" },
				{ "VL_REC_BRT", "Receita Bruta" }, { "VL_BC_CONT", "Base de Cálculo" }, { "ALIQ_PIS", "Alíquota (%)" }, { "VL_CONT_APUR", "Contribuição Apurada" },
				{ "VL_AJUS_ACRES", "Ajustes de Acréscimo" }, { "VL_AJUS_REDUC", "Ajustes de Redução" }, { "VL_CONT_PER", "Contribuição do Período" } },
				parametroCabecalhoRodape,
				() -> GeradorRelatorioModelo.linhas(persistencia.getPersistencia(), "M200", "M210"));
	}

	/** One row per M100. */
	public GeradorRelatorio gerarRelatorioDemonstracaoCreditosApuracaPeriodo(Map<String, Object> parametros) {
		return new GeradorRelatorioModelo("Demonstração dos Créditos Apurados no Período", new String[][] { { "COD_CRED", "Código do Crédito" },
				{ "IND_CRED_ORI", "Origem do Crédito" }, { "VL_BC_PIS", "Base de Cálculo" }, { "ALIQ_PIS", "Alíquota (%)" }, { "VL_CRED", "Crédito Apurado" },
				{ "VL_AJUS_ACRES", "Ajustes de Acréscimo" }, { "VL_AJUS_REDUC", "Ajustes de Redução" }, { "VL_CRED_DISP", "Crédito Disponível" },
				{ "VL_CRED_DESC", "Crédito Descontado" }, { "SLD_CRED", "Saldo a Utilizar" } }, parametroCabecalhoRodape,
				() -> GeradorRelatorioModelo.linhas(persistencia.getPersistencia(), "M100"));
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

	/** Closes the records the reports read and forgets the escrituração's data and reports. */
	public void encerrarControleGerarRelatorio() throws ExcecaoNegocio2 {
		for (EstadoTarefa relatorio : EstadoTarefa.values()) {
			relatorio.limparRelatorio();
		}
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
