/*
 * Swaps the panel shown inside the platform's pnlPPGD container as tabs change, keeping one
 * remembered panel per tab index. On each change, the panel on display is saved under the tab
 * being left. Then the new tab's saved panel is shown, or the area is cleared if it has none.
 * reset forgets the saved panels and hides the glass pane, while clearPanels empties each saved
 * panel's contents.
 */
package lanrenor;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class TabPanelSwitcher implements ChangeListener {

    /**
     * Indexed by tab index, so only tabs 0 and 1 have a slot.
     */
    private JPanel[] panels = new JPanel[2];

    int lastIndex = 0;

    @Override
    public void stateChanged(ChangeEvent e) {

        JTabbedPane tab = (JTabbedPane) e.getSource();
        int indiceSelecionado = tab.getSelectedIndex();

        Component[] componentesTela = ((JPanel) PlataformaPPGD.getPlataforma()
                .getSwingEngine().find("pnlPPGD")).getComponents();

        if (componentesTela.length > 0) {
            panels[lastIndex] = (JPanel) ((JPanel) PlataformaPPGD
                    .getPlataforma().getSwingEngine().find("pnlPPGD"))
                    .getComponents()[0];
        } else {
            // nenhum painel exibido: registra null para a aba anterior
            panels[lastIndex] = null;
        }

        if (indiceSelecionado == -1) {
            // nenhuma aba selecionada: usa a primeira
            indiceSelecionado = 0;
        }

        // For example, going from tab 0 to tab 1 saves the displayed panel in slot 0 and reads
        // slot 1. On the first visit slot 1 is null, so the panel area is cleared.
        JPanel pnl = panels[indiceSelecionado];
        lastIndex = indiceSelecionado;

        if (pnl != null) {
            PlataformaPPGD.getPlataforma().mudaPainelExibido(pnl);
        } else {
            // limpando todos os paineis
            PainelManager.getInstancia().limparAreaPaineis();
        }
    }

    public void reset() {
        panels = new JPanel[2];
        lastIndex = 0;
        PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGlassPane()
                .setVisible(false);
    }

    public void clearPanels() {
        if (panels != null) {
            for (int i = 0; i < panels.length; i++) {
                if (panels[i] != null) {
                    panels[i].removeAll();
                    panels[i].repaint();
                    panels[i].validate();
                }
            }
        }
    }
}
