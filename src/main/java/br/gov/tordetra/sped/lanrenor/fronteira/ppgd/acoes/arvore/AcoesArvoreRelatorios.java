/*
 * Dispatches the report and view commands of a navigation tree by matching the event's action
 * command string and calling one private method per command. Each method fetches the currently
 * opened Escrituracao, and its persistence where needed, from ControleAberturaEscrituracao via
 * LocalizadorServicos. It then prepares the shared ControladorRelatorios, chiefly by loading
 * header and footer data, and hands the resulting panel, dialog or report page to the platform
 * with mudaPainelExibido. Most panel views first empty the panel area, and several also hold a
 * wait cursor while their panel is built. The CST, I200 and I300 views require the record's
 * descriptor to be at least DESCRITOR_4004; otherwise they show a message and stop.
 */
package br.gov.tordetra.sped.lanrenor.fronteira.ppgd.acoes.arvore;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.versao.VersaoAplicativo;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import lanrenor.ControladorAssinatura;
import lanrenor.ExcecaoValidacao;
import lanrenor.AbstractPainelReceitaBruta;
import lanrenor.PainelConsolidacaoDeducoesI200;
import lanrenor.DialogoAssinatura;
import lanrenor.PainelDemonstracaoCreditos;
import lanrenor.PainelRelatorio;
import lanrenor.CertificateFailureException;
import lanrenor.EstadoTarefa;
import lanrenor.EscrituracaoViewer;
import lanrenor.Mensagens;
import lanrenor.RelatorioConsolidacaoCSTDialog;
import lanrenor.RelatorioConsolidacaoDeducoesI300Dialog;
import lanrenor.RelatorioComposicaoDeducoesI200Dialog;
import lanrenor.ReciboTransmissaoTask;
import lanrenor.TelaConsolidacaoCst;
import lanrenor.GeradorRegistrosFiscaisConsolidado;
import lanrenor.ControleAberturaEscrituracao;
import lanrenor.ExcecaoCancelamento;
import lanrenor.GerenciadorMensagens;
import lanrenor.DadosAssinatura;
import lanrenor.ExcecaoNegocio;
import lanrenor.GerenciadorErros;
import lanrenor.ServicoAssinatura;
import lanrenor.PainelDetalhamentoReceitasI300;
import lanrenor.PainelComposicaoReceitasI200;
import lanrenor.PainelConsolidacaoReceitasI300;
import lanrenor.Recibo;
import lanrenor.GeradorDemonstrativoReceitaBruta;
import lanrenor.DeducoesReportPanel;
import lanrenor.FabricaRecibo;
import lanrenor.RelatorioContribuicaoPisPasepPanel;
import lanrenor.RelatorioConsolidacaoReceitasPanel;
import lanrenor.ExcecaoLeitura;
import lanrenor.DetalhesEscrituracaoPanel;
import lanrenor.LocalizadorServicos;
import lanrenor.GeradorNomeRecibo;
import lanrenor.GeradorRelatorio;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Keeps no instance state besides the serial id, so one instance can serve all twenty command
 * strings, and each call reads everything it needs fresh from the service locator.
 */
public class AcoesArvoreRelatorios extends AbstractAction {
	/**
	 * AbstractAction is Serializable, so a fixed id is declared; there are no instance fields to
	 * carry.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Handles the event's action command, and every exception from a handler, in one place.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// A null command makes acao.equals throw NullPointerException, which the catch below
			// handles like any other failure.
			String acao = e.getActionCommand();
			// Commands are matched exactly and case-sensitively; a string with no branch falls
			// through every test and the action does nothing.
			if (acao.equals("VDADOSESCRITURACAO")) {
				visualizarDadosEscrituracao();
			} else if (acao.equals("VPENDENCIAS")) {
				visualizarPendencias();
			} else if (acao.equals("VDADOASSINATURA")) {
				visualizarDadosAssinatura();
			} else if (acao.equals("VRECIBO")) {
				visualizarRecibo();
			} else if (acao.equals("VREGISTROSFISCAIS")) {
				visualizarRegistrosFiscais();
			} else if (acao.equals("VCONTRIBUICAOPISPASEP")) {
				visualizarContribuicaoPisPasep();
			} else if (acao.equals("VDEMONSTCREDITOSAPURACAOPERIODO")) {
				visualizarDemonstracaoCreditosApuracaoPeriodo();
			} else if (acao.equals("VCONTRIBRECEITABRUTAESTAB")) {
				visualizarContribuicaoReceitaBrutaEstab();
			} else if (acao.equals("VCONTRIBRECEITABRUTAATIVIDADE")) {
				visualizarContribuicaoReceitaBrutaAtividade();
			} else if (acao.equals("VCONTRIBRECEITABRUTACONSOLIDADO")) {
				visualizarContribuicaoReceitaBrutaDemonstrativoConsolidado();
			} else if (acao.equals("VREGISTROSFISCAISCONSOLIDADO")) {
				visualizarRegistrosFiscaisConsolidado();
			} else if (acao.equals("VCONSOLIDACAOOPERACOESCST")) {
				visualizarContribuicaoOperacoesCST();
			} else if (acao.equals("VCOMPOSICAORECEITASPERIODOI200")) {
				visualizarComposicaoReceitasPeriodoI200();
			} else if (acao.equals("VCOMPOSICAODEDUCOESPERIODOI200")) {
				visualizarComposicaoDeducoesPeriodoI200();
			} else if (acao.equals("VCONSOLIDACAORECEITASPERIODOI200")) {
				visualizarConsolidacaoReceitasPeriodoI200();
			} else if (acao.equals("VCONSOLIDACAODEDUCOESPERIODOI200")) {
				visualizarConsolidacaoDeducoesPeriodoI200();
			} else if (acao.equals("VCOMPOSICAORECEITASPERIODOI300")) {
				// Both COMPOSICAO...I300 commands route to the Detalhamento methods, so for I300
				// the command names and the method names differ.
				visualizarDetalhamentoReceitasPeriodoI300();
			} else if (acao.equals("VCOMPOSICAODEDUCOESPERIODOI300")) {
				visualizarDetalhamentoDeducoesPeriodoI300();
			} else if (acao.equals("VCONSOLIDACAORECEITASPERIODOI300")) {
				visualizarConsolidacaoReceitasPeriodoI300();
			} else if (acao.equals("VCONSOLIDACAODEDUCOESPERIODOI300")) {
				visualizarConsolidacaoDeducoesPeriodoI300();
			}
		} catch (Exception ex) {
			// Checked business, read, validation, cancellation, certificate and persistence
			// exceptions declared by the handlers all end here, after the wait cursor a view set.
			PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
			// The error goes to GerenciadorErros only after the cursor reset above, so a
			// constructor that throws between a wait-cursor call and its matching default-cursor
			// call never leaves the wait cursor showing.
			GerenciadorErros.getInstancia().tratarErro(ex);
		}
	}

	/**
	 * Builds the consolidated fiscal-records report as a finished report page, without clearing
	 * the area or setting a wait cursor first.
	 */
	private void visualizarRegistrosFiscaisConsolidado() {
		ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		// The header and footer are loaded into the controller before it is passed to the
		// generator below.
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);

		// gerar() is called on the new generator and its result is kept as a GeradorRelatorio,
		// whose print object is then wrapped for display.
		GeradorRelatorio gerador = new GeradorRegistrosFiscaisConsolidado(escrituracao, ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia()
				.obter(ControleAberturaEscrituracao.class)).getPainel().getPersistencia(), controladorRelatorios).gerar();
		// PainelRelatorio wraps the generated print object and becomes the displayed panel,
		// replacing the previous view.
		PlataformaPPGD.getPlataforma().mudaPainelExibido(new PainelRelatorio(gerador.getJasperPrint()));
	}

	/**
	 * Follows the same flow for the consolidated gross-revenue statement, but the generator is not
	 * given the Escrituracao; here the record only feeds the header and footer load.
	 */
	private void visualizarContribuicaoReceitaBrutaDemonstrativoConsolidado() {
		ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		controladorRelatorios.carregarDadosCabecalhoRodape(((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class))
				.getEscrituracao());

		GeradorRelatorio gerador = new GeradorDemonstrativoReceitaBruta(((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(
				ControleAberturaEscrituracao.class)).getPainel().getPersistencia(), controladorRelatorios).gerar();
		PlataformaPPGD.getPlataforma().mudaPainelExibido(new PainelRelatorio(gerador.getJasperPrint()));
	}

	/**
	 * Shows gross revenue grouped by establishment: clears the area, reads the record and its
	 * persistence, and sets both the application version and the header and footer on the
	 * controller before the panel is built.
	 */
	private void visualizarContribuicaoReceitaBrutaEstab() throws ExcecaoNegocio, ExcecaoLeitura, ExcecaoValidacao, ExcecaoCancelamento {
		limparPainelPrincipal();
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		IPersistencia persistencia = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getPainel()
				.getPersistencia();
		// Declared final so that the anonymous panel subclass below can capture it for its focus
		// handler.
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		controladorRelatorios.setVersaoCorrenteAplicativo(VersaoAplicativo.getVersao());
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		// The anonymous subclass adapts the revenue panel to this tree action. Focus on the
		// establishment field calls the controller, which has nothing to load, reinicializar does
		// nothing, and no progress target is supplied. "porEstabelecimento" selects grouping by
		// establishment.
		AbstractPainelReceitaBruta painel = new AbstractPainelReceitaBruta(escrituracao, persistencia, controladorRelatorios, "porEstabelecimento") {

			@Override
			public void aoGanharFoco(java.awt.event.FocusEvent e) throws ExcecaoNegocio {
				controladorRelatorios.setEstabelecimentos();
			}

			@Override
			protected void reinicializar() {

			}

			@Override
			protected IMostrarProgresso criarMonitorProgresso() {
				return null;
			};

		};
		// The panel is shown without a wait cursor, so any loading its constructor does runs under
		// the default cursor.
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painel);
	}

	/**
	 * Same steps and the same three overrides as the establishment view; only the key
	 * "porAtividade" differs, selecting grouping by activity.
	 */
	private void visualizarContribuicaoReceitaBrutaAtividade() throws ExcecaoNegocio, ExcecaoLeitura, ExcecaoValidacao, ExcecaoCancelamento {
		limparPainelPrincipal();
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		IPersistencia persistencia = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getPainel()
				.getPersistencia();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		controladorRelatorios.setVersaoCorrenteAplicativo(VersaoAplicativo.getVersao());
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		// A focus event on this panel calls setEstabelecimentos on the captured controller,
		// exactly as in the establishment variant.
		AbstractPainelReceitaBruta painel = new AbstractPainelReceitaBruta(escrituracao, persistencia, controladorRelatorios, "porAtividade") {
			@Override
			public void aoGanharFoco(java.awt.event.FocusEvent e) throws ExcecaoNegocio {
				controladorRelatorios.setEstabelecimentos();
			}

			@Override
			protected void reinicializar() {

			}

			@Override
			protected IMostrarProgresso criarMonitorProgresso() {
				return null;
			};

		};
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painel);
	}

	/**
	 * Shows the credits demonstration: clears the area, loads the header and footer, and builds
	 * PainelDemonstracaoCreditos from the controller and the DEMONSTRATIVO_CREDITOS task state.
	 */
	private void visualizarDemonstracaoCreditosApuracaoPeriodo() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		controladorRelatorios.carregarDadosCabecalhoRodape(((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class))
				.getEscrituracao());
		// The wait cursor covers only the constructor; if it throws, the reset two lines below is
		// skipped and the catch in actionPerformed restores the default cursor instead.
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		PainelDemonstracaoCreditos painelCreditos = new PainelDemonstracaoCreditos(controladorRelatorios, EstadoTarefa.DEMONSTRATIVO_CREDITOS);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painelCreditos);
	}

	/**
	 * Same pattern as the credits view, building the PIS/PASEP contribution panel with the
	 * CONTRIBUICAO_PIS_PASEP task state.
	 */
	private void visualizarContribuicaoPisPasep() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		controladorRelatorios.carregarDadosCabecalhoRodape(((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class))
				.getEscrituracao());
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		RelatorioContribuicaoPisPasepPanel painelPisPasep = new RelatorioContribuicaoPisPasepPanel(controladorRelatorios, EstadoTarefa.CONTRIBUICAO_PIS_PASEP);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painelPisPasep);
	}

	/**
	 * Replaces the displayed panel with a new details panel built without arguments; the area is
	 * not cleared and the controller is not touched.
	 */
	private void visualizarDadosEscrituracao() {
		PlataformaPPGD.getPlataforma().mudaPainelExibido(new DetalhesEscrituracaoPanel());
	}

	/**
	 * Hands the current record to EscrituracaoViewer.abrirEscrituracao; a persistence-access
	 * failure propagates to actionPerformed's catch.
	 */
	private void visualizarPendencias() throws ExcecaoAcessoPersistencia {
		EscrituracaoViewer.abrirEscrituracao(((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao());
	}

	/**
	 * Shows the transmission receipt only for a record in a state outside the five listed below
	 * and with a receipt file on disk; otherwise it shows an information or warning message.
	 */
	private void visualizarRecibo() throws ExcecaoNegocio, ExcecaoLeitura, ExcecaoValidacao, ExcecaoCancelamento, CertificateFailureException {
		Recibo recibo;
		DadosAssinatura dadosAssinatura;
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		// For a record in state VALIDADA, for example, the last test is false, so control goes to
		// the else branch, which shows ESCRITURACAO_SEM_RECIBO without checking the file system.
		if (escrituracao.getEstado() != EnumEstadoEscrituracao.EM_EDICAO
				&& escrituracao.getEstado() != EnumEstadoEscrituracao.ASSINADA
				&& escrituracao.getEstado() != EnumEstadoEscrituracao.IMPORTADA
				&& escrituracao.getEstado() != EnumEstadoEscrituracao.GERADA_PARA_ENTREGA
				&& escrituracao.getEstado() != EnumEstadoEscrituracao.VALIDADA) {
			// The receipt file path is the record's file location with its extension swapped for
			// ".REC" by GeradorNomeRecibo; when no such file exists, only the
			// ARQUIVO_RECIBO_INEXISTENTE warning is shown.
			if (!new File(GeradorNomeRecibo.getInstancia().trocarExtensao(escrituracao.getLocalizacaoArquivo(), ".REC")).exists()) {
				GerenciadorMensagens.getInstancia().exibirAviso(Mensagens.ARQUIVO_RECIBO_INEXISTENTE.getMensagem());
			} else {
				recibo = FabricaRecibo.getInstancia().gerarRecibo(escrituracao);
				dadosAssinatura = ((ServicoAssinatura) LocalizadorServicos.getInstancia().obter(ServicoAssinatura.class)).obterDadosAssinatura(escrituracao);
				ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
				// The receipt, version and signature data are placed on the controller before the
				// task is built, because ReciboTransmissaoTask receives nothing but that
				// controller and the RECIBO state.
				controladorRelatorios.setReciboTransmissao(recibo);
				controladorRelatorios.setVersaoCorrenteAplicativo(VersaoAplicativo.getVersao());
				controladorRelatorios.setDadosAssinatura(dadosAssinatura);
				controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
				PlataformaPPGD.getPlataforma().mudaPainelExibido(new ReciboTransmissaoTask(controladorRelatorios, EstadoTarefa.RECIBO));
			}
		} else {
			GerenciadorMensagens.getInstancia().exibirInformacao(Mensagens.ESCRITURACAO_SEM_RECIBO.getMensagem());
		}
	}

	/**
	 * Passes a fresh DialogoAssinatura and the current record to ControladorAssinatura.assinar;
	 * this method changes no panel itself, and certificate failures propagate to actionPerformed.
	 */
	private void visualizarDadosAssinatura() throws ExcecaoNegocio, CertificateFailureException {
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		((ControladorAssinatura) LocalizadorServicos.getInstancia().obter(ControladorAssinatura.class)).assinar(new DialogoAssinatura(), escrituracao);
	}

	/**
	 * Shows the fiscal-records screen: clears the area, sets the version and the header and footer
	 * on the controller, and builds TelaConsolidacaoCst over the record and its persistence.
	 */
	private void visualizarRegistrosFiscais() throws ExcecaoNegocio, ExcecaoLeitura, ExcecaoValidacao, ExcecaoCancelamento {
		limparPainelPrincipal();
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		IPersistencia persistencia = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getPainel()
				.getPersistencia();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		controladorRelatorios.setVersaoCorrenteAplicativo(VersaoAplicativo.getVersao());
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		// The controller is not a constructor argument of this screen; it reaches the screen only
		// through the captured reference in the focus override, while recarregar does nothing and
		// getProgresso supplies no progress target.
		TelaConsolidacaoCst tela = new TelaConsolidacaoCst(escrituracao, persistencia) {

			@Override
			public void aoReceberFocoEstabelecimento(java.awt.event.FocusEvent e) throws ExcecaoNegocio {
				controladorRelatorios.setEstabelecimentos();
			}

			@Override
			protected void recarregar() {

			}

			@Override
			protected IMostrarProgresso getProgresso() {
				return null;
			}

		};
		PlataformaPPGD.getPlataforma().mudaPainelExibido(tela);
	}

	/**
	 * Empties the shared panel area; validate then lays out the emptied container and repaint
	 * requests a redraw, so the previous view is dropped before the next one is added.
	 */
	private void limparPainelPrincipal() {
		Container areaPaineis = PlataformaPPGD.getPlataforma().getAreaPaineis();
		areaPaineis.removeAll();
		areaPaineis.validate();
		areaPaineis.repaint();
	}

	/**
	 * Shows the CST consolidation dialog for the current record and its persistence, provided the
	 * record's descriptor passes existeBlocoI.
	 */
	private void visualizarContribuicaoOperacoesCST() throws ExcecaoNegocio {
		limparPainelPrincipal();
		ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		IPersistencia persistencia = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getPainel()
				.getPersistencia();
		// The check runs after the area is cleared, so on an older descriptor the user sees an
		// empty area plus the message; it also runs before the header load and the wait cursor, so
		// an early return touches neither.
		if (!existeBlocoI(escrituracao)) {
			GerenciadorMensagens.getInstancia().exibirInformacao("Não há registros para serem exibidos.");
			return;
		}
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The dialog receives the controller, the CONSOLIDACAO_CST task state, the record and its
		// persistence.
		RelatorioConsolidacaoCSTDialog relatorioCst = new RelatorioConsolidacaoCSTDialog(controladorRelatorios, EstadoTarefa.CONSOLIDACAO_CST, escrituracao, persistencia);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(relatorioCst);
	}

	/**
	 * Shows the I200 revenue composition panel, built from the controller, the
	 * COMPOSICAO_RECEITAS_I200 state, the record and its persistence, after the same descriptor
	 * check as the CST view.
	 */
	private void visualizarComposicaoReceitasPeriodoI200() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		IPersistencia persistencia = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getPainel()
				.getPersistencia();
		if (!existeBlocoI(escrituracao)) {
			GerenciadorMensagens.getInstancia().exibirInformacao("Não há registros para serem exibidos.");
			return;
		}
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		PainelComposicaoReceitasI200 painelComposicao = new PainelComposicaoReceitasI200(controladorRelatorios, EstadoTarefa.COMPOSICAO_RECEITAS_I200, escrituracao,
				persistencia);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painelComposicao);
	}

	/**
	 * Same flow for I200 deductions composition; the dialog gets the COMPOSICAO_DEDUCOES_I200
	 * state plus the record and its persistence.
	 */
	private void visualizarComposicaoDeducoesPeriodoI200() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		IPersistencia persistencia = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getPainel()
				.getPersistencia();
		if (!existeBlocoI(escrituracao)) {
			GerenciadorMensagens.getInstancia().exibirInformacao("Não há registros para serem exibidos.");
			return;
		}
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		RelatorioComposicaoDeducoesI200Dialog dialogoComposicao = new RelatorioComposicaoDeducoesI200Dialog(controladorRelatorios, EstadoTarefa.COMPOSICAO_DEDUCOES_I200,
				escrituracao, persistencia);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(dialogoComposicao);
	}

	/**
	 * I200 deductions consolidation needs no persistence: after the descriptor check, the panel is
	 * built from only the controller and the CONSOLIDACAO_DEDUCOES_I200 state.
	 */
	private void visualizarConsolidacaoDeducoesPeriodoI200() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		if (!existeBlocoI(escrituracao)) {
			GerenciadorMensagens.getInstancia().exibirInformacao("Não há registros para serem exibidos.");
			return;
		}
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		PainelConsolidacaoDeducoesI200 painelConsolidacaoDeducoes = new PainelConsolidacaoDeducoesI200(controladorRelatorios, EstadoTarefa.CONSOLIDACAO_DEDUCOES_I200);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painelConsolidacaoDeducoes);
	}

	/**
	 * I200 revenue consolidation follows the same flow, building its panel from only the
	 * controller and the CONSOLIDACAO_RECEITAS_I200 state.
	 */
	private void visualizarConsolidacaoReceitasPeriodoI200() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);

		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		if (!existeBlocoI(escrituracao)) {
			GerenciadorMensagens.getInstancia().exibirInformacao("Não há registros para serem exibidos.");
			return;
		}
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		RelatorioConsolidacaoReceitasPanel painelConsolidacaoReceitas = new RelatorioConsolidacaoReceitasPanel(controladorRelatorios, EstadoTarefa.CONSOLIDACAO_RECEITAS_I200);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painelConsolidacaoReceitas);
	}

	/**
	 * Serves VCOMPOSICAORECEITASPERIODOI300; after the descriptor check it builds the detail panel
	 * from the controller, the DETALHAMENTO_RECEITAS_I300 state, the record and its persistence.
	 */
	private void visualizarDetalhamentoReceitasPeriodoI300() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		IPersistencia persistencia = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getPainel()
				.getPersistencia();
		if (!existeBlocoI(escrituracao)) {
			GerenciadorMensagens.getInstancia().exibirInformacao("Não há registros para serem exibidos.");
			return;
		}
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		PainelDetalhamentoReceitasI300 painelDetalhamento = new PainelDetalhamentoReceitasI300(controladorRelatorios, EstadoTarefa.DETALHAMENTO_RECEITAS_I300, escrituracao,
				persistencia);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painelDetalhamento);
	}

	/**
	 * Serves VCOMPOSICAODEDUCOESPERIODOI300; it follows the same steps as the revenue detail view
	 * but builds DeducoesReportPanel with the DETALHAMENTO_DEDUCOES_I300 state.
	 */
	private void visualizarDetalhamentoDeducoesPeriodoI300() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		IPersistencia persistencia = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getPainel()
				.getPersistencia();
		if (!existeBlocoI(escrituracao)) {
			GerenciadorMensagens.getInstancia().exibirInformacao("Não há registros para serem exibidos.");
			return;
		}
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		DeducoesReportPanel painelDeducoesI300 = new DeducoesReportPanel(controladorRelatorios, EstadoTarefa.DETALHAMENTO_DEDUCOES_I300, escrituracao, persistencia);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painelDeducoesI300);
	}

	/**
	 * I300 deductions consolidation fetches no persistence and builds its dialog from only the
	 * controller and the CONSOLIDACAO_DEDUCOES_I300 state.
	 */
	private void visualizarConsolidacaoDeducoesPeriodoI300() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();

		if (!existeBlocoI(escrituracao)) {
			GerenciadorMensagens.getInstancia().exibirInformacao("Não há registros para serem exibidos.");
			return;
		}
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		RelatorioConsolidacaoDeducoesI300Dialog dialogoConsolidacao = new RelatorioConsolidacaoDeducoesI300Dialog(controladorRelatorios, EstadoTarefa.CONSOLIDACAO_DEDUCOES_I300);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(dialogoConsolidacao);
	}

	/**
	 * I300 revenue consolidation follows the same flow, building its panel from only the
	 * controller and the CONSOLIDACAO_RECEITAS_I300 state.
	 */
	private void visualizarConsolidacaoReceitasPeriodoI300() throws ExcecaoNegocio {
		limparPainelPrincipal();
		final ControladorRelatorios controladorRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).getEscrituracao();
		if (!existeBlocoI(escrituracao)) {
			GerenciadorMensagens.getInstancia().exibirInformacao("Não há registros para serem exibidos.");
			return;
		}
		controladorRelatorios.carregarDadosCabecalhoRodape(escrituracao);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		PainelConsolidacaoReceitasI300 painelConsolidacaoReceitasI300 = new PainelConsolidacaoReceitasI300(controladorRelatorios, EstadoTarefa.CONSOLIDACAO_RECEITAS_I300);
		PlataformaPPGD.getPlataforma().getPainelPrincipal().setCursor(Cursor.getDefaultCursor());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painelConsolidacaoReceitasI300);
	}

	/**
	 * Compares descriptor ids numerically: a record whose descriptor id equals DESCRITOR_4004's id
	 * passes because the test is >=, and any lower id fails, which makes the calling view show its
	 * message and return; a null descriptor would throw NullPointerException, which
	 * actionPerformed's catch handles.
	 */
	private boolean existeBlocoI(Escrituracao esc) {
		return esc.getEnumXmlDescritorEscrituracao().getIdDescritor() >= EnumXmlDescritorEscrituracao.DESCRITOR_4004.getIdDescritor();
	}
}
