/*
 * Opens and closes the active escrituração. abrir stores it and switches the tabs, menus, context
 * and status bar to it. It then prepares the report controller with the application version, the
 * escrituração's fiscal persistence and the header/footer data. Last, through
 * abrirComConfiguracao, it starts editing in the main controller and places the escrituração tree
 * in the escrituração tab. fechar undoes these steps, and isAberta reports whether an escrituração
 * is currently held.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore.ArvoreEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaEscrituracaoFiscal;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;
import br.gov.tordetra.sped.lanrenor.infra.versao.VersaoAplicativo;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

@ModuloAplicacao(nome = "MODULO_LEIAUTE_ESCRITURACAO", ordem = 1, versao = 1)
@ImplementacaoServico(servico = ControleAberturaEscrituracao.class, prioridade = 1, unico = true)
public class EscrituracaoAtivaController implements ControleAberturaEscrituracao {

	protected Escrituracao escrituracaoAtual;
	protected ControladorRelatorios controleRelatorio;

	@Override
	public void abrir(Escrituracao escrituracao) {
		escrituracaoAtual = escrituracao;
		// Edit mode is true only for EM_EDICAO; any other state opens the escrituração without it.
		// The flag is passed through to iniciarEdicao.
		boolean modoEdicao = escrituracao.getEstado() == EnumEstadoEscrituracao.EM_EDICAO;
		GerenciadorAbas.getInstancia().exibirModoEscrituracao();
		GerenciadorAbas.getInstancia().selecionarAbaEscrituracao();
		GerenciadorMenusEscrituracao.getInstancia().configurarMenus(escrituracao);
		ContextoEscrituracao.getInstancia().definirEscrituracao(escrituracao);

		// Kept in a field because fechar calls encerrarControleGerarRelatorio on it, so abrir has
		// to run before fechar.
		controleRelatorio = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);

		// The persistence opened for this escrituração goes only to the report controller; this
		// class keeps no reference to it.
		PersistenciaEscrituracaoFiscal persistenciaEscrituracao = PersistenciaPVA.getSingleton().abrirPersistenciaEscrituracaoFiscal(escrituracao);

		controleRelatorio.setVersaoCorrenteAplicativo(VersaoAplicativo.getVersao());
		controleRelatorio.inicializarControleRelatorios(persistenciaEscrituracao);
		controleRelatorio.carregarDadosCabecalhoRodape(escrituracao);

		StatusBarManager.getInstancia().exibirStatusEscrituracao(escrituracao);

		abrirComConfiguracao(escrituracao, modoEdicao);
	}

	@Override
	public void abrirComConfiguracao(Escrituracao escrituracao, boolean modoEdicao) {
		ControladorPrincipal controleEditarEscrituracao = (ControladorPrincipal) LocalizadorServicos.getInstancia().obter(ControladorPrincipal.class);
		// Editing must start before the tree panel is placed, since the panel added below comes
		// from the tree singleton that the edit session drives.
		controleEditarEscrituracao.iniciarEdicao(escrituracao, GerenciadorErros.getInstancia(), modoEdicao);

		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints constraintPnlGerarRegistros = new GridBagConstraints();
		constraintPnlGerarRegistros.gridx = 0;
		constraintPnlGerarRegistros.gridy = 0;
		constraintPnlGerarRegistros.weightx = 1;
		constraintPnlGerarRegistros.fill = GridBagConstraints.HORIZONTAL;

		// The tree sits at row 1 with both weights 1 and BOTH fill, so it takes all the space the
		// content pane gets.
		GridBagConstraints constraintArvore = new GridBagConstraints();
		constraintArvore.gridx = 0;
		constraintArvore.gridy = 1;
		constraintArvore.weightx = 1;
		constraintArvore.weighty = 1;
		constraintArvore.fill = GridBagConstraints.BOTH;

		contentPane.add(ArvoreEscrituracao.getInstancia().getPainel(), constraintArvore);
		// The content pane goes into the viewport of the escrituração tab's scroll pane.
		GerenciadorAbas.getInstancia()
			.getPainelEscrituracao()
			.getViewport()
			.add(contentPane);
	}

	@Override
	public void fechar() {
		try {
			// The field is cleared first, so isAberta turns false even if a later step throws.
			escrituracaoAtual = null;
			GerenciadorMenusEscrituracao.getInstancia().restaurarMenus();

			ControladorPrincipal controleEditarEscrituracao = (ControladorPrincipal) LocalizadorServicos.getInstancia().obter(ControladorPrincipal.class);
			controleEditarEscrituracao.encerrarEdicao();

			controleRelatorio.encerrarControleGerarRelatorio();

			GerenciadorAbas.getInstancia().ocultar();
			// After every panel is removed, update repaints the main window straight away with its
			// own Graphics.
			PlataformaPPGD.getPlataforma().getAreaPaineis().removeAll();
			PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(
					PlataformaPPGD.getPlataforma()
							.getJanelaPrincipal()
							.getGraphics());

			StatusBarManager.getInstancia().exibirStatusPadrao();
		} catch (ExcecaoNegocio ex) {
			GerenciadorErros.getInstancia().tratarErro(ex);
		}
	}

	@Override
	public PainelControle getPainel() {
		// Nothing is cached here; the main controller is looked up on every call.
		return ((ControladorPrincipal) LocalizadorServicos.getInstancia().obter(ControladorPrincipal.class)).getPainelControle();
	}

	@Override
	public Escrituracao getEscrituracao() {
		return escrituracaoAtual;
	}

	@Override
	public boolean isAberta() {
		return escrituracaoAtual != null;
	}
}
