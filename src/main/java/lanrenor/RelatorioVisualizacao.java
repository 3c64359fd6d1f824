package lanrenor;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Visualização de um relatório gerado, exibida no painel de conteúdo.
 */
public class RelatorioVisualizacao extends JRViewer {

	private static final long serialVersionUID = 1L;

	/**
	 * This shows the standard JasperReports toolbar and pages, with no reload button.
	 */
	public RelatorioVisualizacao(JasperPrint jasperPrint) {
		super(jasperPrint);
	}
}
