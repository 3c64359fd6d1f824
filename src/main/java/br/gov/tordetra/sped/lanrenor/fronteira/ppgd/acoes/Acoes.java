/*
 * Dispatches Swing action commands, by their command string, to handlers that list, open, edit,
 * validate, sign, transmit, import, export, delete, back up and restore escriturações. Most
 * handlers fetch their services from the LocalizadorServicos singleton and show results in dialogs
 * owned by the platform's main window. A typical handler asks the user to pick escriturações
 * filtered by state, asks for confirmation where the action is destructive, calls a service with a
 * progress window, and then shows either the single result or a ResultadosDialog for several.
 * Backup generation and restore run as TarefaProgresso tasks under ExecutorTarefaProgresso; they
 * share the outer dataFormat for log timestamps and fill a result list that the caller shows
 * afterwards. Transmission runs on its own thread, so its errors are handled inside that thread,
 * while every other handler's uncaught exception reaches the dispatcher's catch-all and then
 * GerenciadorErros.
 */
package br.gov.tordetra.sped.lanrenor.fronteira.ppgd.acoes;

import br.gov.tordetra.comum.progresso.ExecutorTarefaProgresso;
import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.comum.progresso.TarefaProgresso;
import br.gov.tordetra.comum.util.AbridorDocumentos;
import br.gov.tordetra.comum.util.FormatadorTexto;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;
import br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore.GerenciadorArvore;
import br.gov.tordetra.vepxml.edicao.view.arvore.ArvoreEdicao;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import net.sf.jasperreports.engine.JRException;

import lanrenor.AcaoApuracaoImposto;
import lanrenor.CertificateCollector;
import lanrenor.CertificateFailureException;
import lanrenor.ChaveMensagemTela;
import lanrenor.ChavesPersistencia;
import lanrenor.ConfiguracaoLimites;
import lanrenor.ControleAberturaEscrituracao;
import lanrenor.ControleAcesso;
import lanrenor.ControleCopiaSeguranca;
import lanrenor.ControladorPrincipal;
import lanrenor.ConversorEscrituracao;
import lanrenor.CriarEscrituracaoDialog;
import lanrenor.EscrituracaoSelector;
import lanrenor.EscrituracaoViewer;
import lanrenor.ExcecaoArquivoExistente;
import lanrenor.ExcecaoAplicacao;
import lanrenor.ExcecaoAtualizacao;
import lanrenor.ExcecaoCancelamento;
import lanrenor.ExcecaoDeclaracao;
import lanrenor.ExcecaoDominio;
import lanrenor.ExcecaoEnvio;
import lanrenor.ExcecaoEscrituracaoExistente;
import lanrenor.ExcecaoExportacao;
import lanrenor.ExcecaoGeracaoCopia;
import lanrenor.ExcecaoGeral;
import lanrenor.ExcecaoLeitura;
import lanrenor.ExcecaoNegocio;
import lanrenor.ExcecaoPersistencia;
import lanrenor.ExcecaoRecarga;
import lanrenor.ExcecaoRestauracao;
import lanrenor.ExcecaoRestauracaoCopia;
import lanrenor.ExcecaoSobre;
import lanrenor.ExcecaoSped;
import lanrenor.ExcecaoValidacao;
import lanrenor.ExportacaoArquivoSelector;
import lanrenor.FabricaRecibo;
import lanrenor.GeradorNomeRecibo;
import lanrenor.GerarBlocoIDialog;
import lanrenor.GerenciadorAbas;
import lanrenor.GerenciadorAtualizacao;
import lanrenor.GerenciadorDiretorio;
import lanrenor.GerenciadorErros;
import lanrenor.GerenciadorMensagens;
import lanrenor.GerenciadorMenusEscrituracao;
import lanrenor.JanelaAguarde;
import lanrenor.JanelaConfiguracao;
import lanrenor.JanelaProgresso;
import lanrenor.JanelaRecibo;
import lanrenor.JanelaSituacao;
import lanrenor.JanelaSobre;
import lanrenor.LeitorEscrituracao;
import lanrenor.LocalizadorServicos;
import lanrenor.Mensagens;
import lanrenor.OpcoesValidacao;
import lanrenor.PainelManager;
import lanrenor.ParametrosRestauracao;
import lanrenor.ProgressoSilencioso;
import lanrenor.RecursosIdioma;
import lanrenor.RegistradorExcecoes;
import lanrenor.Recibo;
import lanrenor.ResultadoValidacao;
import lanrenor.ResultadosDialog;
import lanrenor.SeletorArquivos;
import lanrenor.SelecaoEscrituracao;
import lanrenor.ServicoAssinatura;
import lanrenor.ServicoAtualizacaoTabela;
import lanrenor.ServicoExclusao;
import lanrenor.ServicoExportacao;
import lanrenor.ServicoImportacao;
import lanrenor.ServicoTransmissao;
import lanrenor.ServicoValidacao;
import lanrenor.VerificadorBlocoI;
import lanrenor.ReceiptViewDialog;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Classe que contem as acoes dos menus da aplicacao.
 * 
 */
public class Acoes extends AbstractAction {

	/**
	 * Shown when a log file cannot be written. It is reused both by the backup handler's
	 * IOException branch and by the backup task when it cannot create its log file.
	 */
	private static final String MSG_ERRO_LOG = "Ocorreu um erro ao tentar gravar o arquivo de log";

	private static final long serialVersionUID = 1L;

	/**
	 * A single formatter (day/month/year hour:minute) shared by the outer class and both inner
	 * tasks to timestamp log lines. Each backup and restore handler sets its time zone to a fixed
	 * offset three hours behind GMT before starting, so every log line uses that offset whatever
	 * the machine's default zone is.
	 */
	private final SimpleDateFormat dataFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/**
	 * Compares the command string against fixed literals, and only the first match runs. An
	 * unknown command does nothing. A null command makes acao.equals throw, and that exception
	 * lands in the catch below like any other. Handlers that declare checked exceptions rely on
	 * this catch to report them through GerenciadorErros.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			String acao = e.getActionCommand();

			if (acao.equals("gerarCopiaSeguranca")) {
				acaoGerarCopiaSeguranca();

			} else if (acao.equals("restaurarCopiaSeguranca")) {
				acaoRestaurarCopiaSeguranca();

			} else if (acao.equals("transmitirEscrituracao")) {
				acaoTransmitirEscrituracao();

			} else if (acao.equals("assinarEscrituracao")) {
				assinarEscrituracao();

			} else if (acao.equals("excluirAssinaturaEscrituracao")) {
				excluirAssinaturaEscrituracao();

			} else if (acao.equals("importarEscrituracao")) {
				acaoImportarEscrituracao();

			} else if (acao.equals("validarEscrituracao")) {
				acaoValidarEscrituracao();

			} else if (acao.equals("criarEscrituracao")) {
				acaoCriarEscrituracao();

			} else if (acao.equals("abrirEscrituracao")) {
				acaoAbrirEscrituracao();

			} else if (acao.equals("editarEscrituracao")) {
				acaoEditarEscrituracao();

			} else if (acao.equals("gerarArquivoEntrega")) {
				acaoGerarArquivoEntrega();

			} else if (acao.equals("excluirEscrituracao")) {
				acaoExcluirEscrituracao();

			} else if (acao.equals("sair")) {
				acaoSair();

			} else if (acao.equals("fecharEscrituracao")) {
				acaoFecharEscrituracao();

			} else if (acao.equals("sobre")) {
				acaoSobre();

			} else if (acao.equals("configuraraplicacao")) {
				acaoConfigurarAplicacao();

			} else if (acao.equals("consultarsituacao")) {
				acaoConsultarSituacao();

			} else if (acao.equals("visualizarRecibo")) {
				acaoVisualizarReciboTransmissao();

			} else if (acao.equals("ajuda")) {
				acaoAbrirAjuda();

			} else if (acao.equals("atualizarTabela")) {
				acaoAtualizarTabela();

			} else if (acao.equals("exportarArquivo")) {
				acaoExportarArquivo();
				
			}else if (acao.equals("apurarImposto")){
				// The only handler that receives the event itself, because it forwards it
				// unchanged to another action object.
				acaoApurarImposto(e);
			}else if(acao.equals("gerarBlocoI")){
				acaoGerarBlocoI();
			}
			
		} catch (Exception ex) {
			// Only exceptions raised on this thread arrive here. Failures inside the transmission
			// thread never reach this point.
			GerenciadorErros.getInstancia().tratarErro(ex);
		}
	}

	
	/**
	 * Abre o janela de apuração dos impostos.
	 * @param event evento.
	 */
	private void acaoApurarImposto(ActionEvent event) {
		// The object factory belongs to the module held by the main controller, so a new
		// AcaoApuracaoImposto gets its dependencies from the same container as the rest of the
		// module.
		FabricaObjetosVep fabrica = ((ControladorPrincipal) LocalizadorServicos.getInstancia().obter(ControladorPrincipal.class)).getModulo().getFabricaObjetos();
		
		AcaoApuracaoImposto acaoApuracao = new AcaoApuracaoImposto();
		// Injection has to happen before actionPerformed is called, because the new action is
		// created with new and has no dependencies until then.
		fabrica.injetarDependencias(acaoApuracao);
		
		acaoApuracao.actionPerformed(event);
		
	}
	/**
	 * Algoritmo: 1. Recupera a lista de Escrituracao assinadas 2. Obtem a
	 * ListaResultadoProcessamento da exclusao da assinatura 3. Se houver apenas
	 * 1 escrituracao selecionada chama o método de exibição de resultados, senão
	 * exibe a tela de resultados múltiplos.
	 */
	private void excluirAssinaturaEscrituracao() {
		// The converter is looked up outside the try. A failed lookup therefore propagates to
		// actionPerformed rather than to the local catch.
		ConversorEscrituracao conversor = (ConversorEscrituracao) LocalizadorServicos.getInstancia().obter(ConversorEscrituracao.class);
		List estados = new ArrayList();
		// Only escriturações in the ASSINADA state are offered for signature removal.
		estados.add(EnumEstadoEscrituracao.ASSINADA);
		List resultados = new ArrayList();

		try {
			List<Escrituracao> escrituracoes = EscrituracaoSelector.getInstancia().listarEscrituracoes(ChaveMensagemTela.EXCLUIR_ASSINATURA, estados);

			// A null or empty selection means the user picked nothing, so the method returns
			// without asking for confirmation.
			if (escrituracoes == null || escrituracoes.isEmpty()) {
				return;
			}

			if (GerenciadorMensagens.getInstancia().exibirConfirmacao(Mensagens.CONFIRMAR_EXCLUSAO_ASSINATURA.getMensagem()) == JOptionPane.OK_OPTION) {
				// One result is collected per selected escrituração, in selection order. The list
				// holds whatever excluirAssinatura returns for each item.
				for (Escrituracao escrituracao : escrituracoes) {
					resultados.add(conversor.excluirAssinatura(escrituracao));
				}

				// The branch depends on how many escriturações were selected. One result goes to
				// the selector's single-result display, and several go to a modal results table.
				if (escrituracoes.size() == 1) {
					EscrituracaoSelector.getInstancia().exibirResultadoProcessamento(resultados);
				} else {
					JFrame janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();
					new ResultadosDialog(janelaPrincipal, true, ChaveMensagemTela.RESULTADO_EXCLUSAO_MULTIPLAS_ASSINATURAS, resultados).setVisible(true);
				}
			}
		} catch (Exception e1) {
			GerenciadorErros.getInstancia().tratarErro(e1);
		}
	}

	/**
	 * Rotina para assinar um leiaute
	 */
	private void assinarEscrituracao() {
		try {
			List estados = new ArrayList();
			// Only escriturações already generated for delivery can be signed.
			estados.add(EnumEstadoEscrituracao.GERADA_PARA_ENTREGA);
			List escrituracoes = EscrituracaoSelector.getInstancia().listarEscrituracoes(ChaveMensagemTela.ASSINAR_ESCRITURACAO, estados);

			// Null means the selection was cancelled. An empty list also falls through without
			// doing anything, because of the isEmpty check below.
			if (escrituracoes == null) {
				return;
			}

			if (!escrituracoes.isEmpty()) {
				// A fresh certificate collector is created on each call, so nothing from a
				// previous signing run is kept in this class.
				CertificateCollector coletor = new CertificateCollector();
				ServicoAssinatura servicoAssinatura = (ServicoAssinatura) LocalizadorServicos.getInstancia().obter(ServicoAssinatura.class);
				List assinadas = servicoAssinatura.assinar(escrituracoes, coletor, new JanelaProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "Assinando"));

				// A null return from the signing service produces no display at all. The branch
				// below checks the size of the selection, not the size of the returned list.
				if (assinadas != null) {
					if (escrituracoes.size() == 1) {
						EscrituracaoSelector.getInstancia().exibirResultadoProcessamento(assinadas);
					} else {
						JFrame janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();
						new ResultadosDialog(janelaPrincipal, true, ChaveMensagemTela.RESULTADO_ASSINATURA_MULTIPLA, assinadas).setVisible(true);
					}
				}
			}
		} catch (Exception e1) {
			GerenciadorErros.getInstancia().tratarErro(e1);
		}
	}

	/**
	 * Fecha o arquivo de Leiaute.
	 */
	private void acaoFecharEscrituracao() {
		((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class)).fechar();
	}

	/**
	 * Atualiza as tabelas da aplicacao.
	 * 
	 * @throws ExcecaoAplicacao
	 * @throws ExcecaoAcessoPersistencia
	 * @throws ExcecaoNegocio
	 * @throws ExcecaoGeral
	 */
	private void acaoAtualizarTabela() throws ExcecaoGeral, ExcecaoNegocio,
			ExcecaoAcessoPersistencia, ExcecaoAplicacao {

		// recarregar runs only if atualizar returns normally, because any exception thrown by
		// atualizar skips it.
		try {
			ServicoAtualizacaoTabela servicoAtualizacao = (ServicoAtualizacaoTabela) LocalizadorServicos
					.getInstancia().obter(ServicoAtualizacaoTabela.class);

			servicoAtualizacao.atualizar();

			GerenciadorAtualizacao.getInstancia().recarregar();

		} catch (ExcecaoAtualizacao ex) {
			// An update error without a message has nothing to show the user. It is rethrown so
			// that actionPerformed sends it to GerenciadorErros, while an error that has a message
			// is shown as a plain error dialog.
			if (ex.getMessage() == null) {
				throw ex;
			}
			GerenciadorMensagens.getInstancia().exibirErro(ex.getMessage());
		} catch (ExcecaoRecarga ex) {
			// Follows the same rule as the update failure. A reload error with no message goes to
			// the generic error handler, and one with a message is shown directly.
			if (ex.getMessage() == null) {
				throw ex;
			}
			GerenciadorMensagens.getInstancia().exibirErro(ex.getMessage());
		} catch (ExcecaoCancelamento ex) {
			// Ignorada.
		}
	}

	/**
	 * Método responsável pela criação de um novo leiaute
	 */
	private void acaoCriarEscrituracao() {
		// The dialog is shown, then hidden and disposed so its native window resources are
		// released. The main window is then painted at once through update(getGraphics()) and
		// repaint, so the area the dialog covered is redrawn.
		JFrame janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();
		CriarEscrituracaoDialog janelaCriarArquivo = new CriarEscrituracaoDialog(janelaPrincipal, true);
		janelaCriarArquivo.setVisible(true);
		janelaCriarArquivo.setVisible(false);
		janelaCriarArquivo.dispose();
		PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());
		PlataformaPPGD.getPlataforma().getJanelaPrincipal().repaint();
	}
	
	/**
	 * Método responsável pela geracao do bloco I.
	 */
	private void acaoGerarBlocoI() throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		JFrame janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();
		// The escrituração and its persistence both come from the opening controller. The action
		// therefore works on whatever escrituração is currently open.
		Escrituracao escrituracao = ((ControleAberturaEscrituracao) LocalizadorServicos
		    			.getInstancia().obter(ControleAberturaEscrituracao.class))
		    			 .getEscrituracao();
		IPersistencia persistencia = ((ControleAberturaEscrituracao) LocalizadorServicos
			     			.getInstancia().obter(ControleAberturaEscrituracao.class))
			     			 .getPainel().getPersistencia();
		
		// The checker gets the same persistence and escrituração that are used below, so its
		// decision matches the data the dialog will work on.
		VerificadorBlocoI verificadorBlocoI = new VerificadorBlocoI(persistencia,escrituracao);
		
		// Both conditions are required, and they are checked in order. The checker must allow
		// generation, and the escrituração's descriptor must know register I300. If either
		// condition fails, only the unavailability message is shown.
		if(verificadorBlocoI.podeGerar() && escrituracao.getDescritor().getMetadadosRegistro("I300") != null){
			// Runs a persistence command keyed by the enum constant's name, with an empty argument
			// list, before the dialog opens.
			persistencia.getExecutor().executar(ChavesPersistencia.eq.name(), new ArrayList<String>());
			// Follows the same show, hide, dispose and repaint pattern as the creation dialog.
			GerarBlocoIDialog gerarBlocoIDialog = new GerarBlocoIDialog(janelaPrincipal, verificadorBlocoI,escrituracao);
			gerarBlocoIDialog.setVisible(true);
			gerarBlocoIDialog.setVisible(false);
			gerarBlocoIDialog.dispose();
			PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());
			PlataformaPPGD.getPlataforma().getJanelaPrincipal().repaint();
		}
		else
		{
			GerenciadorMensagens.getInstancia().exibirErro(Mensagens.GERACAO_BLOCO_I_INDISPONIVEL.getMensagem());
		}
		
	}

	/**
	 * Abre um leiaute existente.
	 */
	private void acaoAbrirEscrituracao() {
		// Seleciona o arquivo a ser aberto.
		Escrituracao escrituracao = EscrituracaoSelector.getInstancia()
				.selecionarEscrituracao(ChaveMensagemTela.ABRIR_ESCRITURACAO);

		// A null selection means the user closed the selector without choosing.
		if (escrituracao == null) {
			return;
		}

		// Opening is refused only when all four conditions hold. For example, an escrituração with
		// an inactive descriptor still opens if it is TRANSMITIDA or view-only, or if access has
		// been released. The refusal returns silently, with no message.
		if (!escrituracao.getEnumXmlDescritorEscrituracao().isAtivo()
				&& escrituracao.getEstado() != EnumEstadoEscrituracao.SOMENTE_VISUALIZACAO
				&& escrituracao.getEstado() != EnumEstadoEscrituracao.TRANSMITIDA
				&& !ControleAcesso.getInstancia().isAcessoLiberado()) {
			return;
		}

		// The escrituração is registered as the selected entity before the opening controller is
		// called.
		LocalizadorServicos.getInstancia().setEntidadeSelecionada(escrituracao);

		((ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(
				ControleAberturaEscrituracao.class)).abrir(escrituracao);
	}

	/**
	 * Sai da aplicacao.
	 */
	public static void acaoSair() {
		// Panels are cleared before the wait window appears. System.exit then runs whether or not
		// the wait window could be created, because ExcecaoAplicacao is caught here and does not
		// skip the exit.
		try {
			PainelManager.getInstancia().limparAreaPaineis();

			JanelaAguarde janelaAguarde = JanelaAguarde.criar(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "AGUARDE_ENCERRAR_SISTEMA", RecursosIdioma.getInstancia(), new Object[0]);

			janelaAguarde.exibir();
		} catch (ExcecaoAplicacao e) {
			GerenciadorErros.getInstancia().tratarErro(e);
		}

		System.exit(0);
	}

	/**
	 * Importa uma escrituração a partir de um arquivo.
	 */
	private void acaoImportarEscrituracao() {
		// Only CANCEL_OPTION ends the method here. Any other return from the dialog falls through
		// to the null-file check below.
		SeletorArquivos seletor = new SeletorArquivos(ChaveMensagemTela.IMPORTAR_ESCRITURACAO.getTitulo());

		if (seletor.showOpenDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal()) == JFileChooser.CANCEL_OPTION) {
			return;
		}

		if (seletor.getSelectedFile() == null) {
			// Nenhum arquivo selecionado
			return;
		}

		try {
			// The canonical path resolves relative parts and links before the path is handed to
			// the import service. It can throw IOException, which the catch below routes to
			// GerenciadorErros.
			String arquivo = seletor.getSelectedFile().getCanonicalPath();

			JFrame janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();

			JanelaProgresso janelaProgresso = new JanelaProgresso(janelaPrincipal, "Importando a escritura\u00e7\u00e3o selecionada");

			ServicoImportacao servicoImportacao = (ServicoImportacao) LocalizadorServicos.getInstancia().obter( ServicoImportacao.class);

			// The error and warning limits come from the application-wide configuration, so
			// import, validation and restore all use the same thresholds.
			int maximoErros = ConfiguracaoLimites.getInstancia().getNumeroMaximoErros();
			int maximoAdvertencias = ConfiguracaoLimites.getInstancia().getNumeroMaximoAvisos();

			servicoImportacao.importar(arquivo, OpcoesValidacao.getInstancia(), janelaProgresso, maximoErros, maximoAdvertencias);
		} catch (Exception ex) {
			// The cause's class is compared with ==, so only a cause of exactly
			// FileNotFoundException gets the plain message. A subclass of it, or an exception with
			// no cause, goes to GerenciadorErros.
			if (ex.getCause() != null && ex.getCause().getClass() == FileNotFoundException.class) {
				GerenciadorMensagens.getInstancia().exibirErro(ex.getMessage());
			} else {
				GerenciadorErros.getInstancia().tratarErro(ex);
			}
		}
	}

	/**
	 * Valida a escrituração aberta ou as escriturações selecionadas.
	 */
	private void acaoValidarEscrituracao() {

		// These two states are used only when no escrituração is open. If one is open, it is
		// validated regardless of its state.
		List estados = new ArrayList(2);
		estados.add(EnumEstadoEscrituracao.EM_EDICAO);
		estados.add(EnumEstadoEscrituracao.IMPORTADA);
		List<Escrituracao> selecionadas = new ArrayList<Escrituracao>();

		ControleAberturaEscrituracao controleAberturaEscrituracao = null;

		// Tenta recuperar o controleAberturaEscrituracao
		try {
			// A failed lookup is swallowed on purpose of the flow below. A null controller is
			// treated exactly like one with nothing open, and the user is asked to choose
			// escriturações.
			controleAberturaEscrituracao = (ControleAberturaEscrituracao) LocalizadorServicos
					.getInstancia().obter(ControleAberturaEscrituracao.class);
		} catch (Exception e1) {

		}

		// Se estiver um arquivo aberto no sistema, entao este arquivo sera o
		// utilizado na validacao, caso contrario, abrirá a janela para
		// seleção dos arquivos que serao validados.
		if (controleAberturaEscrituracao != null
				&& controleAberturaEscrituracao.isAberta()) {

			// The open escrituração becomes the only item, so the single-item branch below always
			// handles it.
			selecionadas.add(controleAberturaEscrituracao.getEscrituracao());
		} else {

			// seleciona o arquivo a ser aberto
			selecionadas = EscrituracaoSelector.getInstancia().listarEscrituracoes(
					ChaveMensagemTela.VALIDAR_ESCRITURACAO, estados);
		}

		// A null list means the selector was cancelled. Returning here also prevents get(0) from
		// being called on an empty list.
		if (selecionadas == null || selecionadas.isEmpty()) {
			return;
		}

		try {
			int maximoErros = ConfiguracaoLimites.getInstancia().getNumeroMaximoErros();
			int maximoAdvertencias = ConfiguracaoLimites.getInstancia().getNumeroMaximoAvisos();

			JFrame janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();

			// Valida os arquivos selecionados
			if (selecionadas.size() == 1) {

				// When the single item came from the selector rather than from the open
				// escrituração, it is registered as the selected entity before validation. An open
				// escrituração is left as the selected entity it already is.
				if (controleAberturaEscrituracao == null
						|| !controleAberturaEscrituracao.isAberta()) {
					LocalizadorServicos.getInstancia().setEntidadeSelecionada(
							selecionadas.get(0));
				}

				JanelaProgresso janelaProgresso = new JanelaProgresso(janelaPrincipal, "Validando a escritura\u00e7\u00e3o selecionada");

				ServicoValidacao servicoValidacao = (ServicoValidacao) LocalizadorServicos.getInstancia().obter(ServicoValidacao.class);

				ResultadoValidacao resultadoValidacao = servicoValidacao.validar(selecionadas.get(0), OpcoesValidacao.getInstancia(), janelaProgresso, maximoErros, maximoAdvertencias);

				// A null result produces no tabs and no report. The multi-item loop below treats
				// null the same way.
				if (resultadoValidacao != null) {
					ControladorPrincipal controladorPrincipal = (ControladorPrincipal) LocalizadorServicos
							.getInstancia().obter(ControladorPrincipal.class);

					// Dependendo do resultado da validação altera a aba
					// exibida.
					if (controleAberturaEscrituracao != null
							&& controleAberturaEscrituracao.isAberta()) {
						if (resultadoValidacao.isValida()) {
							GerenciadorMenusEscrituracao.getInstancia().configurarMenus(
									selecionadas.get(0));

							controladorPrincipal.exibirAbaEscrituracao();
						} else {
							controladorPrincipal.exibirAbaErros();
						}
					}

					EscrituracaoViewer.exibirResultadoImportacao(
							resultadoValidacao.getEscrituracao(),
							resultadoValidacao.getOcorrencias());
				}
			} else {
				List resultados = new ArrayList();
				int indice = 0;

				for (Escrituracao escrituracao : selecionadas) {
					indice++;

					// Each item gets its own progress window, titled with its position in the
					// batch. For example, the third of five items shows "3 de 5", because indice
					// is incremented before the title is built.
					IMostrarProgresso janelaProgresso = new JanelaProgresso( janelaPrincipal, "Validando as escritura\u00e7\u00f5es selecionadas");

					janelaProgresso.setTituloAcao(indice + " de " + selecionadas.size());

					ServicoValidacao servicoValidacao = (ServicoValidacao) LocalizadorServicos.getInstancia().obter(ServicoValidacao.class);

					ResultadoValidacao resultadoValidacao = servicoValidacao.validar(escrituracao, OpcoesValidacao.getInstancia(), janelaProgresso, maximoErros, maximoAdvertencias);

					// A cancelled validation (null) gives no result, as with a single file.
					if (resultadoValidacao == null) {
						continue;
					}

					// Each validated item is turned into a generic processing result. Success
					// mirrors isValida, and a fixed message is set only for invalid files, so
					// valid ones carry no message.
					ResultadoProcessamento resultadoProcessamento = new ResultadoProcessamento();

					resultadoProcessamento.setEscrituracao(resultadoValidacao.getEscrituracao());
					resultadoProcessamento.setSucesso(resultadoValidacao.isValida());
					if (!resultadoValidacao.isValida()) {
						resultadoProcessamento.setMensagem("O arquivo cont\u00e9m erros");						
					}
					resultados.add(resultadoProcessamento);
				}

				// Skipped (null) validations leave no row, so the dialog can list fewer rows than
				// items were selected.
				new ResultadosDialog(janelaPrincipal, true, ChaveMensagemTela.RESULTADO_VALIDACAO_MULTIPLA, resultados).setVisible(true);
			}
		} catch (Exception ex) {
			GerenciadorErros.getInstancia().tratarErro(ex);
		}
	}

	/**
	 * Edita um leiaute, que está aberto na aplicacao.
	 */
	private void acaoEditarEscrituracao() {
		// The current escrituração is taken from the main controller. No selector is involved
		// here.
		ControladorPrincipal controladorPrincipal = (ControladorPrincipal) LocalizadorServicos
				.getInstancia().obter(ControladorPrincipal.class);

		Escrituracao escrituracao = controladorPrincipal.getEscrituracaoAtual();

		// Unlike opening, no state is exempt. An inactive descriptor blocks editing whenever
		// access has not been released, and the method returns silently.
		if (!escrituracao.getEnumXmlDescritorEscrituracao().isAtivo()
				&& !ControleAcesso.getInstancia().isAcessoLiberado()) {
			return;
		}

		if (controladorPrincipal.podeEditar()) {

			// Fecha as outras abas
			GerenciadorAbas.getInstancia().fecharOutrasAbas();

			GerenciadorMenusEscrituracao.getInstancia().configurarMenus(escrituracao);

			PainelManager.getInstancia().exibirPainelEdicao();

			ArvoreEdicao arvoreEdicao = GerenciadorArvore.getInstancia()
					.getArvoreEdicao();

			// Recolhe o nó pai mantendo a seleção atual.
			if (arvoreEdicao.getSelectionPath() != null) {
				// Collapsing an ancestor can remove a JTree selection below it. The path is saved
				// first and selected again after the collapse, which keeps the current node
				// selected while its siblings are folded away.
				TreePath atual = arvoreEdicao.getSelectionPath();
				arvoreEdicao.collapsePath(atual.getParentPath());
				arvoreEdicao.setSelectionPath(atual);

			}
		}
       
	}

	/**
	 * Exporta a escrituração selecionada para um arquivo.
	 */
	private void acaoExportarArquivo() {

		try {
			// The same selector type serves both exporting and generating the delivery file. Only
			// the screen key passed in differs.
			SelecaoEscrituracao selecionador = new ExportacaoArquivoSelector(ChaveMensagemTela.EXPORTAR_ARQUIVO);

			Escrituracao escrituracao = selecionador.selecionarEscrituracao();

			if (escrituracao == null) {
				return;
			}

			// The target file is chosen for the escrituração that was already selected. Cancelling
			// either step returns without any message.
			String arquivo = selecionador.selecionarArquivo(escrituracao);
			if (arquivo == null) {
				return;
			}

			JanelaProgresso janelaProgresso = new JanelaProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), ChaveMensagemTela.EXPORTAR_ARQUIVO.getTitulo());

			ServicoExportacao servicoExportacao = (ServicoExportacao) LocalizadorServicos.getInstancia().obter(ServicoExportacao.class);

			// The success message depends only on a non-null return. A null return ends silently.
			if (servicoExportacao.exportar(escrituracao, arquivo, janelaProgresso) != null) {
				GerenciadorMensagens.getInstancia().exibirInformacao("Arquivo exportado com sucesso");
			}

		} catch (ExcecaoValidacao e) {

			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());

		} catch (ExcecaoExportacao e) {

			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());

		} catch (Exception ex) {
			GerenciadorErros.getInstancia().tratarErro(ex);
		}
	}

	/**
	 * Gera o arquivo de entrega da escrituração selecionada.
	 */
	private void acaoGerarArquivoEntrega() {

		try {
			SelecaoEscrituracao selecionador = new ExportacaoArquivoSelector(ChaveMensagemTela.GERAR_ARQUIVO_ENTREGA);

			Escrituracao escrituracao = selecionador.selecionarEscrituracao();

			if (escrituracao == null) {
				return;
			}

			String arquivo = selecionador.selecionarArquivo(escrituracao);
			if (arquivo == null) {
				return;
			}

			JanelaProgresso janelaProgresso = new JanelaProgresso(
					PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
					ChaveMensagemTela.GERAR_ARQUIVO_ENTREGA.getTitulo());

			ServicoExportacao servicoExportacao = (ServicoExportacao) LocalizadorServicos
					.getInstancia().obter(ServicoExportacao.class);

			// Same flow as exporting, but it calls gerarArquivoEntrega. Only validation errors get
			// a plain message here; export errors take the generic path.
			if (servicoExportacao.gerarArquivoEntrega(escrituracao, arquivo, janelaProgresso) != null) {
				GerenciadorMensagens.getInstancia().exibirInformacao("Arquivo gerado com sucesso.");
			}

		} catch (ExcecaoValidacao e) {

			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());

		} catch (Exception ex) {
			GerenciadorErros.getInstancia().tratarErro(ex);
		}
	}

	/**
	 * Exclui as escriturações que o usuario escolher.
	 * 
	 * @throws ExcecaoAplicacao
	 */
	private void acaoExcluirEscrituracao() throws ExcecaoAplicacao {
		// This selector takes no state filter. Which escrituração can be chosen is decided by the
		// selector for this screen key.
		List<Escrituracao> escrituracoes = EscrituracaoSelector.getInstancia().listarEscrituracoesSelecionadas(
				ChaveMensagemTela.EXCLUIR_ESCRITURACAO);

		if (escrituracoes == null || escrituracoes.isEmpty()) {
			return;
		}

		JFrame janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();

		// The selection size picks both the singular or plural confirmation text and the
		// single-item or batch path below.
		boolean umaEscrituracao = escrituracoes.size() == 1;
		
		String mensagem = umaEscrituracao ? Mensagens.CONFIRMAR_EXCLUSAO_ESCRITURACAO.getMensagem() : Mensagens.CONFIRMAR_EXCLUSAO_ESCRITURACOES.getMensagem();
				
		if (GerenciadorMensagens.getInstancia().exibirConfirmacao(mensagem) == JOptionPane.OK_OPTION) {
			ServicoExclusao servicoExclusao = (ServicoExclusao) LocalizadorServicos.getInstancia().obter( ServicoExclusao.class);

			if (umaEscrituracao) {

				// The wait window runs the deletion service with the escrituração as its only
				// argument. An exception here is not caught locally and reaches actionPerformed,
				// so the success message below is shown only after exibir returns normally.
				JanelaAguarde janelaAguarde = JanelaAguarde.criar(janelaPrincipal,
						"AGUARDE_EXCLUIR_ESCRITURACAO", servicoExclusao,
						new Object[] { escrituracoes.get(0) });

				janelaAguarde.exibir();

				GerenciadorMensagens.getInstancia().exibirInformacao(Mensagens.ESCRITURACAO_EXCLUIDA.getMensagem());

			} else {
				ArrayList<ResultadoProcessamento> resultados = new ArrayList<ResultadoProcessamento>();
				// The counter starts at 1 and is post-incremented inside the message. For three
				// items, the windows read "1 de 3", then "2 de 3", then "3 de 3".
				int i = 1;
				for (Escrituracao escrituracao : escrituracoes) {
					ResultadoProcessamento resultadoProcessamento = new ResultadoProcessamento();
					resultadoProcessamento.setEscrituracao(escrituracao);

					// Each deletion gets its own try, so one failure is recorded with its message
					// and the loop continues with the remaining escriturações.
					try {
						JanelaAguarde janelaAguarde = JanelaAguarde.criarComMensagem(
								janelaPrincipal,
								"AGUARDE_EXCLUIR_ESCRITURACAO",
								"Excluindo escritura\u00e7\u00e3o " + (i++) + " de "
										+ escrituracoes.size(),
								servicoExclusao, new Object[] { escrituracao });
						janelaAguarde.exibir();
						resultadoProcessamento.setSucesso(true);
					} catch (Exception ex) {
						resultadoProcessamento.setSucesso(false);
						resultadoProcessamento.setMensagem(ex.getMessage());
						ex.printStackTrace();
					}

					resultados.add(resultadoProcessamento);
				}

				new ResultadosDialog(janelaPrincipal, true,
						ChaveMensagemTela.RESULTADO_EXCLUIR_ESCRITURACOES,
						resultados).setVisible(true);
			}
		}
	}

	/**
	 * Gera cópias de segurança das escrituracoes selecionadas.
	 */
	private void acaoGerarCopiaSeguranca() {
		try {
			// The shared formatter's zone is set before the task starts, because the task uses it
			// to timestamp log lines.
			dataFormat.setTimeZone(TimeZone.getTimeZone("GMT-3:00"));

			List escrituracoes = EscrituracaoSelector.getInstancia().listarEscrituracoesSelecionadas(
					ChaveMensagemTela.GERAR_COPIA_SEGURANCA);

			if (escrituracoes == null || escrituracoes.isEmpty()) {
				return;
			}

			SeletorArquivos seletor = new SeletorArquivos(
					ChaveMensagemTela.GERAR_COPIA_SEGURANCA.getTitulo());

			// Only a directory is chosen. Each copy's file name is built later by the task from
			// the escrituração itself.
			seletor.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			if (seletor.showSaveDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal()) == JFileChooser.CANCEL_OPTION) {
				return;
			}

			if (seletor.getSelectedFile() == null) {
				// Nenhum diretorio selecionado
				return;
			}

			JanelaProgresso janelaProgresso = new JanelaProgresso(
					PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
					ChaveMensagemTela.GERAR_COPIA_SEGURANCA.getTitulo());

			ControleCopiaSeguranca controleCopiaSeguranca = (ControleCopiaSeguranca) LocalizadorServicos
					.getInstancia().obter(ControleCopiaSeguranca.class);

			String diretorioBase = seletor.getSelectedFile().getCanonicalPath();

			// Checks the chosen base directory before any copy is written.
			GerenciadorDiretorio gerenciadorDiretorio = new GerenciadorDiretorio(
					"");

			gerenciadorDiretorio.verificarDiretorio(diretorioBase);

			ArrayList<ResultadoProcessamento> listaResultado = new ArrayList<ResultadoProcessamento>();

			// The task appends to listaResultado while it runs. The list is read by the dialog
			// only after executar returns.
			GerarCopiaSegurancaTarefa gerarCopiaSegurancaTarefa = new GerarCopiaSegurancaTarefa(
					escrituracoes, controleCopiaSeguranca, diretorioBase,
					listaResultado);

			// The executor drives the task and the progress window together. The messages and
			// results dialog below are shown after it finishes.
			new ExecutorTarefaProgresso(gerarCopiaSegurancaTarefa, janelaProgresso).executar();

			GerenciadorMensagens.getInstancia().exibirInformacao(
					"Fim do processo de gera\u00e7\u00e3o de c\u00f3pias de seguran\u00e7a.");

			ResultadosDialog resultadosDialog = new ResultadosDialog(
					PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
					true,
					ChaveMensagemTela.RESULTADO_GERAR_ESCRITURACOES,
					listaResultado);
			resultadosDialog.setVisible(true);

		} catch (IOException e1) {
			e1.printStackTrace();
			GerenciadorMensagens.getInstancia().exibirErro(MSG_ERRO_LOG);
		} catch (ExcecaoGeracaoCopia e1) {
			e1.printStackTrace();
			GerenciadorMensagens.getInstancia().exibirErro(e1.getMessage());
		} catch (ExcecaoSped e2) {
			e2.printStackTrace();
			GerenciadorMensagens.getInstancia().exibirErro(e2.getMessage());
		} catch (ExcecaoCancelamento e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Restaura cópias de segurança de escrituracoes.
	 */
	@SuppressWarnings("unchecked")
	private void acaoRestaurarCopiaSeguranca() {
		try {

			SeletorArquivos seletor = new SeletorArquivos(
					"Selecione o diret\u00f3rio contendo a(s) c\u00f3pia(s) de seguran\u00e7a");

			seletor.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			seletor.setAcceptAllFileFilterUsed(false);
			// An anonymous filter accepts only directories, and the accept-all filter is removed,
			// so plain files are not offered.
			seletor.setFileFilter(new FileFilter() {

				public String getDescription() {
					return "Somente diret\u00f3rios";
				}

				public boolean accept(File f) {
					return f.isDirectory();
				}
			});

			// The initial value is ERROR_OPTION, so it is not mistaken for a cancel if both dialog
			// calls fail to assign it.
			int retorno = JFileChooser.ERROR_OPTION;
			try {

				retorno = seletor.showOpenDialog(PlataformaPPGD.getPlataforma()
						.getJanelaPrincipal());

			} catch (Exception e1) {

				// If the standard open dialog throws, the selector's own dialog method is tried
				// with the flag true, and its return value is used in the same way.
				retorno = seletor.exibirDialogoAbrir(PlataformaPPGD.getPlataforma()
						.getJanelaPrincipal(), true);
			}

			if (retorno == JFileChooser.CANCEL_OPTION) {
				return;
			}

			if (seletor.getSelectedFile() == null) {
				// Nenhum diretorio selecionado
				return;
			}

			String diretorioCopias = seletor.getSelectedFile()
					.getCanonicalPath();

			List<String> listaErros = new ArrayList<String>();

			// Reads every copy in the directory. Copies that fail to read are added to listaErros
			// instead of the map and are logged as corrupted below.
			Map<String, Escrituracao> escrituracoesExistentes = recuperarEscrituracoes(
					diretorioCopias, listaErros);

			// The user picks among the copies that were read successfully, with multiple-interval
			// selection allowed. A null return cancels the whole restore.
			List selecionadas = EscrituracaoSelector.getInstancia().selecionarEscrituracoesComModo(
					ChaveMensagemTela.RESTAURAR_COPIA_SEGURANCA, null, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
					new ArrayList(escrituracoesExistentes.values()));

			if (selecionadas == null) {
				return;
			}

			// Unselected keys are collected first and removed afterwards. Removing them from the
			// map while iterating its key set would make the iterator throw
			// ConcurrentModificationException.
			List<String> remover = new ArrayList<String>();

			Iterator<String> it = escrituracoesExistentes.keySet().iterator();

			// colocando em remover todos os arquivos que nao foram selecionados
			while (it.hasNext()) {
				String caminhoAntigo = it.next();

				if (!selecionadas.contains(escrituracoesExistentes
						.get(caminhoAntigo))) {
					remover.add(caminhoAntigo);
				}
			}

			// removendo do map todas as escrituracoes nao selecionadas
			for (String caminho : remover) {
				escrituracoesExistentes.remove(caminho);
			}

			GerenciadorMensagens
					.getInstancia()
					.exibirMensagem(
							"Ser\u00e1 necess\u00e1rio informar o diret\u00f3rio de destino para restaurar o(s) arquivo(s) da(s) EFD(s).",
							"Aviso", JOptionPane.WARNING_MESSAGE);
			// The same chooser is reused with a new title for the destination, so it keeps the
			// directory-only mode and filter.
			seletor
					.setDialogTitle("Selecione o diret\u00f3rio de restaura\u00e7\u00e3o da(s) c\u00f3pia(s) de seguran\u00e7a");

			if (seletor.showOpenDialog(PlataformaPPGD.getPlataforma()
					.getJanelaPrincipal()) == JFileChooser.CANCEL_OPTION) {
				return;
			}

			if (seletor.getSelectedFile() == null) {
				// Nenhum diretorio selecionado
				return;
			}

			String diretorioDestino = seletor.getSelectedFile()
					.getCanonicalPath();

			ControleCopiaSeguranca controleCopiaSeguranca = (ControleCopiaSeguranca) LocalizadorServicos
					.getInstancia().obter(ControleCopiaSeguranca.class);

			JanelaProgresso janelaProgresso = new JanelaProgresso(
					PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
					ChaveMensagemTela.RESTAURAR_COPIA_SEGURANCA.getTitulo());

			int maximoErros = ConfiguracaoLimites.getInstancia().getNumeroMaximoErros();
			int maximoAdvertencias = ConfiguracaoLimites.getInstancia().getNumeroMaximoAvisos();

			// The zone is set before the log is opened, because both the corrupted-file lines
			// below and the task's lines use this formatter.
			dataFormat.setTimeZone(TimeZone.getTimeZone("GMT-3:00"));
			// The log file is created in the destination directory and its writer is handed to the
			// task. The task writes the closing line and closes it.
			BufferedWriter buff = new BufferedWriter(new FileWriter(
					diretorioDestino + File.separator
							+ "log_restauracao.log"));

			buff.append("*** Restaura\u00e7\u00e3o de C\u00f3pias de Seguran\u00e7a ***");
			buff.newLine();
			buff.newLine();

			// Every copy that failed to read is logged first, with the current time, before any
			// restore starts.
			for (String caminhoArquivo : listaErros) {
				buff.append(dataFormat.format(Calendar.getInstance().getTime())
						+ " - arquivo corrompido: " + caminhoArquivo);
				buff.newLine();
			}

			ArrayList<ResultadoProcessamento> listaResultado = new ArrayList<ResultadoProcessamento>();

			RestaurarCopiaSegurancaTarefa restaurarCopiaSeguranca = new RestaurarCopiaSegurancaTarefa(
					escrituracoesExistentes,
					diretorioDestino,
					controleCopiaSeguranca,
					maximoErros,
					maximoAdvertencias,
					buff,
					listaResultado);

			new ExecutorTarefaProgresso(restaurarCopiaSeguranca, janelaProgresso).executar();

			GerenciadorMensagens.getInstancia().exibirInformacao(
					"Fim do processo de restaura\u00e7\u00e3o de c\u00f3pias de seguran\u00e7a.");

			ResultadosDialog resultadosDialog = new ResultadosDialog(
					PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
					true,
					ChaveMensagemTela.RESULTADO_RESTAURAR_ESCRITURACOES,
					listaResultado);

			resultadosDialog.setVisible(true);
		} catch (ExcecaoRestauracaoCopia e) {
			// A restore error with a message is shown as is. One without a message goes to the
			// generic error handler, as do all other exceptions.
			if (e.getMessage() != null) {
				GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
			} else {
				GerenciadorErros.getInstancia().tratarErro(e);
			}

		} catch (Exception e2) {
			GerenciadorErros.getInstancia().tratarErro(e2);
		}
	}

	/**
	 * Builds a map from each backup file's absolute path to the escrituração read from it. Copies
	 * that cannot be read are recorded in listaErros and do not stop the loop.
	 */
	private Map<String, Escrituracao> recuperarEscrituracoes(
			String diretorioCopias, List<String> listaErros) {
		ControleCopiaSeguranca controleCopiaSeguranca = (ControleCopiaSeguranca) LocalizadorServicos
				.getInstancia().obter(ControleCopiaSeguranca.class);

		File diretorioInicial = new File(diretorioCopias);
		File[] arquivos = diretorioInicial.listFiles(new java.io.FileFilter() {
			public boolean accept(File pathname) {
				// The suffix test is case-sensitive and runs on the whole path, so only names
				// ending exactly in ".sped" are listed.
				return pathname.getAbsolutePath().endsWith(".sped");
			}
		});

		// A HashMap is used, so the order in which the restore task later visits the copies is not
		// the order of the directory listing.
		Map<String, Escrituracao> escrituracoes = new HashMap<String, Escrituracao>();

		for (File file : arquivos) {
			try {
				// Only regular files are read. A directory whose name ends in ".sped" passes the
				// filter above but is skipped here.
				if (file.isFile()) {
					escrituracoes.put(file.getAbsolutePath(), controleCopiaSeguranca
							.lerCopia(file.getAbsolutePath()));

				}
			} catch (Exception e2) {
				listaErros.add(file.getAbsolutePath());
				e2.printStackTrace();
			}

		}

		return escrituracoes;
	}

	/**
	 * Realiza a transmissao de um leiaute.
	 */
	private void acaoTransmitirEscrituracao() {
		// Transmission runs on a new thread, so this action returns at once. Its exceptions are
		// handled inside the thread rather than by actionPerformed.
		new TransmitirEscrituracaoThread().start();
	}

	/**
	 * Exibe a janela para pesquisa de um recibo
	 */
	private void acaoVisualizarReciboTransmissao() {
		ReceiptViewDialog janelaLocalizarReciboEArquivo = new ReceiptViewDialog(
				PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true);
		janelaLocalizarReciboEArquivo.setVisible(true);
		janelaLocalizarReciboEArquivo.setVisible(false);
		janelaLocalizarReciboEArquivo.dispose();
		PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());
		PlataformaPPGD.getPlataforma().getJanelaPrincipal().repaint();
	}

	/**
	 * Exibe a janela de configuracao da aplicacao.
	 */
	private void acaoConfigurarAplicacao() {
		// The configuration window is only shown here. It is not disposed afterwards as the other
		// dialogs are.
		new JanelaConfiguracao(
				PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true)
				.setVisible(true);
	}

	/**
	 * Exibe a janela sobre.
	 * 
	 * @throws ExcecaoSobre
	 */
	private void acaoSobre() throws ExcecaoSobre {
		try {
			// JRException from building the About window is wrapped in ExcecaoSobre with a fixed
			// message, which actionPerformed then passes to GerenciadorErros.
			JanelaSobre janelaSobre = new JanelaSobre();
			janelaSobre.setVisible(true);
			janelaSobre.dispose();
		} catch (JRException e) {
			e.printStackTrace();
			throw new ExcecaoSobre("Erro ao obter informa\u00e7\u00f5es sobre a aplica\u00e7\u00e3o.");
		}
	}

	/**
	 * Exibe o texto de ajuda.
	 */
	private void acaoAbrirAjuda() {
		// The help page is opened through a relative path.
		AbridorDocumentos.abrir("Ajuda/AjudaSpedPISCofins.htm");
	}

	/**
	 * Consulta a situacao da escrituracao selecionada.
	 */
	private void acaoConsultarSituacao() {
		try {
			// Five states are offered for a status query. EM_EDICAO is not among them.
			List estados = new ArrayList();
			estados.add(EnumEstadoEscrituracao.ASSINADA);
			estados.add(EnumEstadoEscrituracao.IMPORTADA);
			estados.add(EnumEstadoEscrituracao.GERADA_PARA_ENTREGA);
			estados.add(EnumEstadoEscrituracao.TRANSMITIDA);
			estados.add(EnumEstadoEscrituracao.SOMENTE_VISUALIZACAO);

			Escrituracao escrituracao = EscrituracaoSelector.getInstancia().selecionarEscrituracaoFiltrada(
					ChaveMensagemTela.CONSULTAR_SITUACAO, estados);

			if (escrituracao != null) {
				// The chosen escrituração is set as the selected entity before the status window
				// queries it. A null selection does nothing.
				LocalizadorServicos.getInstancia().setEntidadeSelecionada(escrituracao);
				((JanelaSituacao) LocalizadorServicos.getInstancia().obter(JanelaSituacao.class))
						.consultar(escrituracao);
			}
		} catch (Exception e1) {
			GerenciadorErros.getInstancia().tratarErro(e1);
		}
	}

	/**
	 * Writes one backup file per selected escrituração into the chosen directory, logging each
	 * outcome to log_copia.log there and adding one processing result per item to the list shared
	 * with the caller.
	 */
	private class GerarCopiaSegurancaTarefa extends
			TarefaProgresso<String, String> {

		/**
		 * Updated by run before each copy and read back through getMensagemProgresso to describe
		 * the item in progress.
		 */
		private String mensagemProgresso = "";

		private List<Escrituracao> escrituracoesSelecionadas;

		private String caminhoDestino;

		private ControleCopiaSeguranca controleCopiaSeguranca;

		/**
		 * A 1-based position of the item being copied, used both in the progress message and in
		 * the percentage.
		 */
		private int indice = 1;

		private ArrayList<ResultadoProcessamento> resultados;

		public GerarCopiaSegurancaTarefa(
				List<Escrituracao> escrituracoesSelecionadas,
				ControleCopiaSeguranca controleCopiaSeguranca,
				String caminhoDestino,
				ArrayList<ResultadoProcessamento> listaResultado) {
			this.escrituracoesSelecionadas = escrituracoesSelecionadas;
			this.caminhoDestino = caminhoDestino;
			this.controleCopiaSeguranca = controleCopiaSeguranca;
			resultados = listaResultado;
		}

		public int getPercentualConcluido() {
			// The percentage is computed in floating point and then truncated. For example, item 2
			// of 3 gives 2 * 1.0 / 3 * 100 = 66.67, which is reported as 66.
			return (int) (indice * 1.0 / escrituracoesSelecionadas.size() * 100.0);
		}

		public void cancelar() {
		}

		public String getResultado() {
			return null;
		}

		public String getMensagemProgresso() {
			return mensagemProgresso;
		}

		public void run() {

			// The time is captured once when run starts, so every line of this log carries that
			// same timestamp.
			Calendar tempo = Calendar.getInstance();

			BufferedWriter buff = null;
			// If the log file cannot be created, the error is printed and the task ends with the
			// log-writing error before any copy.
			try {
				buff = new BufferedWriter(new FileWriter(caminhoDestino
						+ File.separator + "log_copia.log"));
			} catch (IOException e1) {
				e1.printStackTrace();
				// If the log file cannot be opened, the task stops before any copy is made and
				// signals the failure with an IllegalStateException that carries the log-writing
				// message.
				throw new IllegalStateException(MSG_ERRO_LOG, e1);
			}
			// The position is reset so that a repeated run starts counting again from 1.
			indice = 1;

			try {
				buff.append("*** Gera\u00e7\u00e3o de C\u00f3pias de Seguran\u00e7a ***");
				buff.newLine();
				buff.newLine();

				Iterator<Escrituracao> iterator = escrituracoesSelecionadas.iterator();
				Escrituracao escrituracao;

				while (iterator.hasNext()) {
					escrituracao = iterator.next();

					// Each copy is named by the escrituração itself inside the chosen directory.
					String caminhoCompleto = caminhoDestino + File.separator
							+ escrituracao.getNomeArquivoCopia();

					ResultadoProcessamento resultadoProcessamento = new ResultadoProcessamento();

					resultadoProcessamento.setEscrituracao(escrituracao);

					mensagemProgresso = "Gravando: "
							+ escrituracao.getNomeContribuinte() + " - "
							+ indice + " de "
							+ escrituracoesSelecionadas.size();

					// The third argument of gerarCopia is passed as null. A false return is logged
					// as cancelled by the user and recorded as unsuccessful, without a message.
					try {
						boolean processado = controleCopiaSeguranca
								.gerarCopia(escrituracao,
										caminhoCompleto, null);

						if (processado) {
							buff
									.append(dataFormat.format(tempo.getTime())
											+ " - arquivo gerado com sucesso: "
											+ caminhoCompleto);
							buff.newLine();

						} else {
							buff
									.append(dataFormat.format(tempo.getTime())
											+ " - arquivo cancelado pelo usu\u00e1rio: "
											+ caminhoCompleto);
							buff.newLine();

						}

						resultadoProcessamento.setSucesso(processado);

					} catch (ExcecaoRestauracaoCopia e) {
						resultadoProcessamento.setSucesso(false);
						buff.append(dataFormat.format(tempo.getTime())
								+ " - erro detectado na gera\u00e7\u00e3o: "
								+ e.getMessage());
						buff.newLine();
					}
					
					resultados.add(resultadoProcessamento);

					indice++;

				}

				buff.newLine();
				buff
						.append("Gera\u00e7\u00e3o de C\u00f3pias de Seguran\u00e7a finalizada.");
				buff.newLine();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The writer is flushed and closed in every case after it was opened, so log lines
				// written before a failure are kept.
				try {
					buff.flush();
					buff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public Object getResultadoObjeto() {
			return getResultado();
		}

	};

	/**
	 * Restores each selected backup, keyed by its file path, into the destination directory. It
	 * logs each outcome to a writer that was opened by the caller, which this task closes when it
	 * ends.
	 */
	private class RestaurarCopiaSegurancaTarefa extends
			TarefaProgresso<String, String> {

		private String mensagemProgresso = "";

		private Map<String, Escrituracao> mapaEscrituracoes;

		private String caminhoDestino;

		private ControleCopiaSeguranca controleCopiaSeguranca;

		private int indice = 1;

		private ArrayList<ResultadoProcessamento> resultados;

		private BufferedWriter buff;
		
		private int maximoErros;
		
		private int maximoAdvertencias;

		public RestaurarCopiaSegurancaTarefa(
				Map<String, Escrituracao> mapaEscrituracoes,
				String caminhoDestino,
				ControleCopiaSeguranca controleCopiaSeguranca,
				int maximoErros,
				int maximoAdvertencias,
				BufferedWriter buff,
				ArrayList<ResultadoProcessamento> listaResultado) {
			
			// The writer already contains the header and the corrupted-file lines written by the
			// caller, so this task only appends to it.
			this.buff = buff;
			this.caminhoDestino = caminhoDestino;
			this.controleCopiaSeguranca = controleCopiaSeguranca;
			resultados = listaResultado;
			this.mapaEscrituracoes = mapaEscrituracoes;
			this.maximoAdvertencias = maximoAdvertencias;
			this.maximoErros = maximoErros;
		}

		public int getPercentualConcluido() {
			// Uses the same truncated formula as the backup task, based on the number of map
			// entries left after the user's selection.
			return (int) (indice * 1.0 / mapaEscrituracoes.size() * 100.0);
		}

		public void cancelar() {
		}

		public String getResultado() {
			return null;
		}

		public String getMensagemProgresso() {
			return this.mensagemProgresso;
		}

		@Override
		public void run() {

			// Each restore reports to a silent progress object, so no per-file progress window is
			// opened inside the executor's own progress display.
			IMostrarProgresso progresso = new ProgressoSilencioso();
			// Captured once, so every log line written by this task shows the same time.
			Calendar tempo = Calendar.getInstance();

			Iterator<String> iterator = mapaEscrituracoes.keySet().iterator();
			Escrituracao escrituracao;

			while (iterator.hasNext()) {
				String caminho = iterator.next();
				escrituracao = mapaEscrituracoes.get(caminho);
				ResultadoProcessamento resultadoProcessamento = new ResultadoProcessamento();
				resultadoProcessamento.setEscrituracao(escrituracao);

				mensagemProgresso = "Restaurando: "
						+ escrituracao.getNomeContribuinte() + " - " + indice
						+ " de " + mapaEscrituracoes.size();

				try {
					// The map key is the backup file's path and the value is the escrituração read
					// from it. The same limits used for validation bound the errors and warnings.
					controleCopiaSeguranca.restaurarCopia(escrituracao, caminho,
									this.caminhoDestino,
									progresso,
									ParametrosRestauracao.getInstancia(),
									this.maximoErros,
									this.maximoAdvertencias);

					buff
							.append(dataFormat.format(tempo.getTime())
									+ " - escritura\u00e7\u00e3o restaurada com sucesso: "
									+ escrituracao.toString());
					buff.newLine();
					resultadoProcessamento.setSucesso(true);
				} catch (ExcecaoEscrituracaoExistente e) {
					resultadoProcessamento.setSucesso(false);
					resultadoProcessamento.setMensagem(e.getMessage());
					try {
						buff
								.append(dataFormat.format(tempo.getTime())
										+ " - escritura\u00e7\u00e3o n\u00e3o restaurada, por op\u00e7\u00e3o do usu\u00e1rio. Escritura\u00e7\u00e3o j\u00e1 existe na base: "
										+ escrituracao.toString());
						buff.newLine();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} catch (ExcecaoArquivoExistente e) {
					resultadoProcessamento.setSucesso(false);
					resultadoProcessamento.setMensagem(e.getMessage());
					try {
						buff
								.append(dataFormat.format(tempo.getTime())
										+ " - escritura\u00e7\u00e3o n\u00e3o restaurada, por op\u00e7\u00e3o do usu\u00e1rio. Arquivo j\u00e1 existe no destino: "
										+ escrituracao.toString());
						buff.newLine();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
				} catch (ExcecaoRestauracao e) {
					e.printStackTrace();				
					resultadoProcessamento.setMensagem(e.getMessage());
				} catch (Exception e2) {
					e2.printStackTrace();
					resultadoProcessamento.setMensagem(e2.getMessage());
				}

				resultados.add(resultadoProcessamento);

				indice++;
			}

			// The closing line and flush are in one try, and close sits in the finally, so the
			// caller's writer is closed even if writing the last line fails.
			try {
				buff.newLine();
				buff.append("Restaura\u00e7\u00e3o de C\u00f3pias de Seguran\u00e7a finalizada.");
				buff.newLine();
				buff.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					buff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public Object getResultadoObjeto() {
			return getResultado();
		}

	};

	/**
	 * Classe Thread para iniciar a transmissao de um leiaute.
	 * 
	 */
	private class TransmitirEscrituracaoThread extends Thread {
		/**
		 * Runs the transmission on its own thread. For a single file it re-reads the file before
		 * sending, and after success it offers to show the receipt.
		 */
		@Override
		public void run() {

			List estados = new ArrayList(2);
			// Both signed and already transmitted escriturações are offered, so a transmitted one
			// can be selected again.
			estados.add(EnumEstadoEscrituracao.ASSINADA);
			estados.add(EnumEstadoEscrituracao.TRANSMITIDA);
			GeradorNomeRecibo gerador = GeradorNomeRecibo.getInstancia();
			try {
				List<Escrituracao> selecionadas = EscrituracaoSelector.getInstancia().listarEscrituracoes(
						ChaveMensagemTela.TRANSMITIR_ESCRITURACAO, estados);

				// A null or empty selection means the user cancelled.
				if (selecionadas == null || selecionadas.isEmpty()) {
					return;
				}

				ServicoTransmissao servicoTransmissao = (ServicoTransmissao) LocalizadorServicos
						.getInstancia().obter(ServicoTransmissao.class);

				JFrame janelaPrincipal = PlataformaPPGD.getPlataforma()
						.getJanelaPrincipal();

				// Several escriturações go to the batch method, whose returned list feeds the
				// results dialog. One escrituração takes the detailed path below.
				if (selecionadas.size() > 1) {
					List resultados = servicoTransmissao.transmitirEscrituracoes(
							selecionadas,
							new JanelaProgresso(janelaPrincipal,
									"Transmitindo escritura\u00e7\u00f5es..."));

					ResultadosDialog resultadosDialog = new ResultadosDialog(
							janelaPrincipal, true,
							ChaveMensagemTela.TRANSMITIR_ESCRITURACAO,
							resultados);

					resultadosDialog.setVisible(true);

				} else {

					Escrituracao escrituracao = selecionadas
							.get(0);

					Escrituracao escrituracaoEnvio = null;
					LeitorEscrituracao leitorEscrituracao = null;
					try {
						// The escrituração is read again from its file location, and the reader is
						// closed in the finally even if reading throws.
						leitorEscrituracao = new LeitorEscrituracao(
								new File(escrituracao
										.getLocalizacaoArquivo())
										.getAbsolutePath());
						escrituracaoEnvio = leitorEscrituracao.lerEscrituracao();
					} finally {
						if (leitorEscrituracao != null) {
							leitorEscrituracao.fechar();
						}
					}

					// The freshly read object gets the identity, state, hashes, validation
					// metadata, sizes and descriptor of the selected record. Transmission
					// therefore works on the file's content while keeping the bookkeeping data
					// stored for it.
					if (escrituracaoEnvio != null) {
						// caso a escrituracao tenha sido carregada, copia os
						// dados da escrituracao selecionada
						escrituracaoEnvio.setId(escrituracao.getId());
						escrituracaoEnvio.setEstado(escrituracao.getEstado());
						escrituracaoEnvio.setNomeBD(escrituracao.getNomeBD());
						escrituracaoEnvio.setLocalizacaoArquivo(escrituracao
								.getLocalizacaoArquivo());
						escrituracaoEnvio.setHashArquivo(escrituracao
								.getHashArquivo());
						escrituracaoEnvio.setHashRecibo(escrituracao
								.getHashRecibo());
						escrituracaoEnvio
								.setMetadadosValidacao(escrituracao
										.getMetadadosValidacao());
						escrituracaoEnvio
								.setTamanhoSemAssinatura(escrituracao
										.getTamanhoSemAssinatura());
						escrituracaoEnvio
								.setHashArquivoDisco(escrituracao
										.getHashArquivoDisco());
						escrituracaoEnvio
								.setEnumXmlDescritorEscrituracao(escrituracao
										.getEnumXmlDescritorEscrituracao());
						escrituracaoEnvio
								.setVersaoDoDescritorEscrituracaoUtilizadoValidacao(escrituracao
										.getVersaoDoDescritorEscrituracaoUtilizadoValidacao());
					}

					ResultadoProcessamento resultadoTransmissao = servicoTransmissao
							.transmitirEscrituracao(escrituracaoEnvio,
									new JanelaProgresso(janelaPrincipal,
											"Transmitindo escritura\u00e7\u00e3o......"));

					// The transmission counts as successful only if the returned escrituração is
					// now TRANSMITIDA. In that case the service message is combined with a
					// question about viewing the receipt; otherwise the message is shown as an
					// error.
					if (resultadoTransmissao.getEscrituracao().getEstado().equals(EnumEstadoEscrituracao.TRANSMITIDA)) {

						if (GerenciadorMensagens.getInstancia().exibirConfirmacao(FormatadorTexto.quebrarLinhas(resultadoTransmissao.getMensagem(), 100)+"\n Deseja Visualizar o recibo?") == JOptionPane.OK_OPTION) {

							// The receipt path comes from the transmitted file's location, passed
							// to GeradorNomeRecibo together with ".REC".
							File recibo = new File(gerador.trocarExtensao(resultadoTransmissao.getEscrituracao().getLocalizacaoArquivo(), ".REC"));
							File leiaute = new File(resultadoTransmissao.getEscrituracao().getLocalizacaoArquivo());

							List saida = FabricaRecibo.getInstancia().carregar(
									PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
									leiaute, recibo);

							recibo = null;
							escrituracao = null;

							// The list returned by carregar must hold the escrituração at index 0
							// and the receipt at index 1, because the casts rely on that order.
							Escrituracao escrituracaoComRecibo = (Escrituracao) saida
									.get(0);
							Recibo reciboDaTransmissao = (Recibo) saida.get(1);
							
							JanelaRecibo janelaRecibo = new JanelaRecibo(reciboDaTransmissao, escrituracaoComRecibo);
							janelaRecibo.setVisible(true);
						}
					}else{
						
						GerenciadorMensagens.getInstancia().exibirMensagem(FormatadorTexto.quebrarLinhas(resultadoTransmissao.getMensagem(), 100), "Alerta - O Arquivo n\u00e3o foi transmitido",  JOptionPane.ERROR_MESSAGE);
						
					}
				}
			} catch (ExcecaoValidacao e1) {
				// Validation errors that have a message are logged and shown as is. Those without
				// one go to the generic handler.
				if (e1.getMessage() != null) {
					RegistradorExcecoes.getInstancia().registrar(e1);
					GerenciadorMensagens.getInstancia().exibirErro(e1.getMessage());
				} else {
					GerenciadorErros.getInstancia().tratarErro(e1);
					e1.printStackTrace();
				}
			} catch (ExcecaoLeitura e1) {
				// Only the listed exception types are handled. This code runs on its own thread,
				// so none of its failures reach actionPerformed.
				RegistradorExcecoes.getInstancia().registrar(e1);
				GerenciadorMensagens.getInstancia().exibirErro(e1.getMessage());
			} catch (ExcecaoEnvio e1) {
				RegistradorExcecoes.getInstancia().registrar(e1);
				GerenciadorMensagens.getInstancia().exibirErro(e1.getMessage());
			} catch (ExcecaoDeclaracao e1) {
				RegistradorExcecoes.getInstancia().registrar(e1);
				GerenciadorMensagens.getInstancia().exibirErro(e1.getMessage());
			} catch (CertificateFailureException e1) {
				RegistradorExcecoes.getInstancia().registrar(e1);
				GerenciadorMensagens.getInstancia().exibirErro(e1.getMessage());
			} catch (ExcecaoCancelamento e1) {
				RegistradorExcecoes.getInstancia().registrar(e1);
				GerenciadorMensagens.getInstancia().exibirErro(e1.getMessage());
			} catch (ExcecaoDominio e2) {
				GerenciadorErros.getInstancia().tratarErro(e2);
				e2.printStackTrace();
			} catch (ExcecaoPersistencia e2) {
				GerenciadorErros.getInstancia().tratarErro(e2);
				e2.printStackTrace();
			} catch (ExcecaoSobre e2) {
				GerenciadorErros.getInstancia().tratarErro(e2);
				e2.printStackTrace();
			}
		}
	}
}
