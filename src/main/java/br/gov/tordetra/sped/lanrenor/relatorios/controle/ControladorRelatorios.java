package br.gov.tordetra.sped.lanrenor.relatorios.controle;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaEscrituracaoFiscal;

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

	public void carregarDadosCabecalhoRodape(Escrituracao escrituracao) {
		throw new UnsupportedOperationException();
	}

	public Map<String, Object> getParametroCabecalhoRodape() {
		return parametroCabecalhoRodape;
	}

	public void setEestabelecimentos() throws ExcecaoNegocio2 {
		throw new UnsupportedOperationException();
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

	public void encerrarControleGerarRelatorio() throws ExcecaoNegocio2 {
		throw new UnsupportedOperationException();
	}
}
