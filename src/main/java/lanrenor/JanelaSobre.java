/*
 * Opens a modal About dialog of fixed size over the platform's main window, holding
 * SobreReportBuilder's panel; a JRException from building that panel leaves the constructor.
 */
package lanrenor;

import javax.swing.JDialog;

import net.sf.jasperreports.engine.JRException;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Janela modal Sobre, com o relatório montado por SobreReportBuilder.
 */
public class JanelaSobre extends JDialog {

	private static final long serialVersionUID = 1L;

	public JanelaSobre() throws JRException {
		super(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "Sobre", true);
		getContentPane().add(new SobreReportBuilder().criarPainelSobre());
		setSize(640, 520);
		setLocationRelativeTo(getOwner());
	}
}
