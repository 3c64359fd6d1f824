/*
 * Lays out a panel with GridBagLayout and puts a ReportTitlePanel in row 0, spanning ten columns
 * and filling horizontally, which leaves later rows for other components. updateInsets changes the
 * title panel's margins after construction.
 */
package lanrenor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Painel com um painel de título no topo.
 */
public class TitledContainerPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private ReportTitlePanel titlePanel = null;
    private GridBagConstraints layoutConstraints;

    public TitledContainerPanel() {
        initialize();
    }
    
    /**
     * The title panel is created and added by initialize first, so setTextos always has a panel to
     * act on.
     */
    public TitledContainerPanel(ChaveMensagemTela titulosFronteira) {
        initialize();
        getTitlePanel().setTextos(titulosFronteira);
    }
	private void initialize() {
	    layoutConstraints = new java.awt.GridBagConstraints();
	    layoutConstraints.gridx = 0;
	    layoutConstraints.weightx = 1.0;
	    layoutConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	    layoutConstraints.insets = new java.awt.Insets(10,10,5,10);
	    layoutConstraints.gridwidth = 10;
	    layoutConstraints.gridy = 0;

	    this.setSize(700, 400);
		this.setLayout(new GridBagLayout());
		this.add(getTitlePanel(), layoutConstraints);
	}

	public ReportTitlePanel getTitlePanel() {
		// The first call comes from initialize, so the field is set from construction on.
		if (titlePanel == null) {
			titlePanel = new ReportTitlePanel();
			titlePanel.setPreferredSize(new java.awt.Dimension(537,72));
		}

		return titlePanel;
	}
	
	/**
	 * GridBagLayout copies constraints when a component is added, so changing the shared
	 * constraints object alone has no effect. The title panel is removed and re-added to apply the
	 * new insets.
	 */
	public void updateInsets(Insets insets) {
	    layoutConstraints.insets = insets;
	    this.remove(titlePanel);
	    this.add(titlePanel, layoutConstraints);
	}
}
