/*
 * Sets the text of the main window's status bar, a JLabel found by the name StatusBar in the
 * platform's Swing engine. The label holds HTML. It shows either a default line or the open
 * escrituração's contributor, CNPJ and period. Both end with a system fragment (application
 * version, Java version, architecture, operating system) that is built once, when the instance is
 * first created.
 */
package lanrenor;

import br.gov.tordetra.comum.util.Formatador;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.versao.VersaoAplicativo;

import javax.swing.JLabel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Agrupa todas as funcionalidades relacionadas à Status Bar do PVA
 */
public class StatusBarManager {

    private static StatusBarManager instancia;
    /**
     * This is filled only inside getInstancia, so later changes in version or environment are not
     * shown. An instance can only be had through getInstancia, so the field is set before any
     * display method runs.
     */
    private static String infoSistema;

    /**
     * @return Uma instancia do StatusBarManager.
     */
    public static synchronized StatusBarManager getInstancia() {
        if (instancia == null) {
            instancia = new StatusBarManager();
            infoSistema = "  [versão: " + VersaoAplicativo.getVersao() + " (java" + System.getProperty("java.version") + " - "
                    + InformacoesAmbiente.getArquitetura() + " bits)] <b>Sistema Operacional: </b>" + InformacoesAmbiente.getSistemaOperacional();
        }
        return instancia;
    }

    public void setTextoStatusBar(String texto) {
        // The label's child components are removed, and the label is validated and repainted,
        // before the new text is set.
        final JLabel statusBar = (JLabel) PlataformaPPGD.getPlataforma().getSwingEngine().find("StatusBar");
        statusBar.removeAll();
        statusBar.validate();
        statusBar.repaint();
        statusBar.setText(texto);
    }

    public void exibirStatusPadrao() {
        final JLabel statusBar = (JLabel) PlataformaPPGD.getPlataforma().getSwingEngine().find("StatusBar");
        statusBar.setText("<html><b>Sistema Público de Escrituração Digital - EFD Contribuições - </b>" + infoSistema + "</html>");
    }

    public void exibirStatusEscrituracao(final Escrituracao escrituracao) {
        // 200 characters is only the starting capacity, and the builder grows if the text runs
        // longer.
        final StringBuilder texto = new StringBuilder(200);
        texto.append("<html><b>Escrituração Aberta - Contribuinte: </b> ").append(escrituracao.getNomeContribuinte()).append("<b> CNPJ: </b> ")
                .append(Formatador.formatarCnpj(escrituracao.getCnpj())).append(" <b>Período da Escrituração: </b> ")
                .append(Formatador.formatarData(escrituracao.getDataInicial())).append(" a ")
                .append(Formatador.formatarData(escrituracao.getDataFinal()));
        if (InformacoesAmbiente.isExibirDetalhesDescritor()) { // exibe o ID e a versão do descritor quando habilitado
            texto.append("<b> ID do Descritor: </b>").append(escrituracao.getDescritor().getId())
                    .append("<b> Versão do Descritor: </b>").append(escrituracao.getDescritor().getVersao());
        }
        // The second line gives the application name and the same system fragment as the default
        // status.
        texto.append("<br><b>").append(VersaoAplicativo.getNome()).append(" - </b>").append(infoSistema).append("</html>");
        setTextoStatusBar(texto.toString());
    }

}
