/*
 * Opens an escrituração in the main panel area, and shows an import result in a full-screen
 * dialog. Both paths read the Inconsistencia result stored in the persistence and compare its code
 * with SEM_INCONSISTENCIAS to choose which warnings to show and whether to stop early. Opening
 * goes through the ControleAberturaEscrituracao registered in LocalizadorServicos, which holds the
 * open escrituração and its control panel. The panel built from that control panel is then handed
 * to the platform to display. The methods ending in ComOpcao take a flag that adds the
 * cancellation warnings, and the short forms pass false.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore.GerenciadorArvore;
import br.gov.tordetra.sped.lanrenor.infra.versao.VersaoAplicativo;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.validador.resultado.EnumResultadoValidacao;
import br.gov.tordetra.vepxml.validador.resultado.Inconsistencia;

import java.awt.Toolkit;

import javax.swing.JDialog;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class EscrituracaoViewer {

    private static final String MENSAGEM_CANCELADA_SEM_INCONSISTENCIA = "A operação foi cancelada e nenhuma inconsistência foi\n" +
            " encontrada até o momento do cancelamento.";

    private static final String MENSAGEM_CANCELADA = "A operação foi cancelada.";

    private static final String MENSAGEM_PRONTA_PARA_ENTREGA = "A escrituração está pronta para ser gerada para entrega/assinatura.\n" +
            "Caso seja necessário editar a escrituração, acesse a opção 'Editar' no menu EFD-Contribuicoes.";

    /**
     * Passes false, so no cancellation warning is shown.
     */
    public static void abrirEscrituracao(final Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
        abrirEscrituracaoComOpcao(escrituracao, false);
    }

    /**
     * Abre a escrituração. Permite configurar se ao Cancelar a abertura da
     * escrituração irá ser exibida a mensagem de escrituração cancelada ou não.
     *
     * @param escrituracao escrituração a abrir
     * @param exibirMsgCancelada se a mensagem de cancelamento deve ser exibida
     * @throws ExcecaoAcessoPersistencia
     */
    public static void abrirEscrituracaoComOpcao(final Escrituracao escrituracao, boolean exibirMsgCancelada) throws ExcecaoAcessoPersistencia {
        // The opening controller comes from the service locator, so every call works on the one
        // instance registered there.
        final ControleAberturaEscrituracao controleAbertura = (ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(
                ControleAberturaEscrituracao.class);
        // Opens only when nothing is open yet. If an escrituração is already open, its panel is
        // used, but the state and descritor checks below still read the escrituração passed in.
        if (!controleAbertura.isAberta()) {
            controleAbertura.abrir(escrituracao);
        }
        final PainelControle painelControle = controleAbertura.getPainel();
        ParametrosRelatorio parametros = painelControle.getParametros();
        // The report footer is rewritten on every opening with the current application version.
        parametros.definirValor("TEXTO_RODAPE_RELATORIO", "SPED - EFD-CONTRIBUIÇOES - VERSÃO " + VersaoAplicativo.getVersao());

        GerenciadorAbas.getInstancia().selecionarAbaPrincipal();

        // Cases: with no inconsistencies and the flag set, warn "cancelled, none found" and stop.
        // With no inconsistencies, no flag and the state EM_EDICAO or IMPORTADA, warn "not yet
        // validated" and stop. Any other state with no inconsistencies goes on silently. When
        // inconsistencies exist and the flag is set, warn "cancelled" and still open the panel.
        if (painelControle.getPersistencia().obterResultado(Inconsistencia.class).getCodigo() == EnumResultadoValidacao.SEM_INCONSISTENCIAS.getCodigo()) {
            if (exibirMsgCancelada) {
                GerenciadorMensagens.getInstancia().exibirAviso(MENSAGEM_CANCELADA_SEM_INCONSISTENCIA);
                return;
            } else if (escrituracao.getEstado() == EnumEstadoEscrituracao.EM_EDICAO || escrituracao.getEstado() == EnumEstadoEscrituracao.IMPORTADA) {
                GerenciadorMensagens.getInstancia().exibirAviso("A escrituração ainda não foi validada");
                return;
            }
        } else if (exibirMsgCancelada) {
            GerenciadorMensagens.getInstancia().exibirAviso(MENSAGEM_CANCELADA);
        }

        PainelEscrituracao painel;
        // An IMPORTADA escrituração gets here only when inconsistencies were recorded, because the
        // case with none returns above. It gets a panel built from the persistence by
        // FabricaPainelEscrituracao, instead of one rooted at the edit tree.
        if (escrituracao.getEstado() == EnumEstadoEscrituracao.IMPORTADA) {
            painel = FabricaPainelEscrituracao.criarPainel(painelControle.getPersistencia(), escrituracao.getDescritor(),
                    OpcoesEscrituracao.PADRAO.getValor(), new ListenerEscrituracao(escrituracao));
        } else {
            painel = FabricaPainelEscrituracaoEditavel.criarPainelEdicao(
                    GerenciadorArvore.getInstancia().getArvoreEdicao().getRaiz(), painelControle, escrituracao.getDescritor(), GerenciadorErros.getInstancia(),
                    new RegistroErroNavigator(), parametros, OpcoesEscrituracao.PADRAO.getValor(), new ListenerEscrituracao(escrituracao));
            // Validated or generated escriturações still open in the edit panel. They only add
            // this extra warning.
            if (escrituracao.getEstado() == EnumEstadoEscrituracao.VALIDADA
                    || escrituracao.getEstado() == EnumEstadoEscrituracao.GERADA_PARA_ENTREGA) {
                GerenciadorMensagens.getInstancia().exibirAviso(MENSAGEM_PRONTA_PARA_ENTREGA);
            }
        }
        // The component is set hidden before it is passed to mudaPainelExibido, which switches the
        // platform's displayed panel.
        painel.getComponente().setVisible(false);
        PlataformaPPGD.getPlataforma().mudaPainelExibido(painel);
    }

    /**
     * Exibe o resultado da importação em um diálogo.
     *
     * @param escrituracao escrituração importada
     * @param persistenciaEscrituracao persistência com o resultado da importação
     * @throws ExcecaoAcessoPersistencia
     */
    public static void exibirResultadoImportacao(final Escrituracao escrituracao, final IPersistencia persistenciaEscrituracao)
            throws ExcecaoAcessoPersistencia {
        // Passes false, so the dialog always opens and no cancellation warning is shown.
        exibirResultadoImportacaoComOpcao(escrituracao, persistenciaEscrituracao, false);
    }

    /**
     * Exibe o resultado da importação em um diálogo (Permite configurar se ao
     * Cancelar a abertura da escrituração irá ser exibida a mensagem de escrituração cancelada ou não).
     *
     * @param escrituracao escrituração importada
     * @param persistencia persistência com o resultado da importação
     * @param exibirMsgCancelada se a mensagem de cancelamento deve ser exibida
     * @throws ExcecaoAcessoPersistencia
     */
    public static void exibirResultadoImportacaoComOpcao(final Escrituracao escrituracao, final IPersistencia persistencia, boolean exibirMsgCancelada)
            throws ExcecaoAcessoPersistencia {

        // This is the same check as when opening, but without any state test. With no
        // inconsistencies and the flag unset, the dialog still opens.
        if (persistencia.obterResultado(Inconsistencia.class).getCodigo() == EnumResultadoValidacao.SEM_INCONSISTENCIAS.getCodigo()) {
            if (exibirMsgCancelada) {
                GerenciadorMensagens.getInstancia().exibirAviso(MENSAGEM_CANCELADA_SEM_INCONSISTENCIA);
                return;
            }
        } else if (exibirMsgCancelada) {
            GerenciadorMensagens.getInstancia().exibirAviso(MENSAGEM_CANCELADA);
        }

        final PainelEscrituracao painel = FabricaPainelEscrituracao.criarPainelImportacao(persistencia,
                escrituracao.getDescritor(), null, null, true);
        painel.getComponente().setVisible(false);
        // A JDialog built with modal set to true makes setVisible block until the user closes it.
        // The dialog is sized to the whole screen and placed relative to the main window.
        final JDialog dialog = new JDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true);
        dialog.setTitle("Resultado da Importação");
        dialog.add(painel);
        dialog.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        dialog.setLocationRelativeTo(PlataformaPPGD.getPlataforma().getJanelaPrincipal());
        dialog.setVisible(true);
    }
}
