package lanrenor;

import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;

import javax.swing.JButton;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerPanel;
import net.sf.jasperreports.view.JRHyperlinkListener;

/**
 * Visualizador de um relatório gerado: a barra de ferramentas do JasperReports e as páginas. O
 * botão Recarregar só aparece quando uma ação de recarga é definida.
 */
public class PainelRelatorio extends JRViewer {

	private static final long serialVersionUID = 1L;

	// Set by createViewerPanel, which the superclass constructor calls: no initializer here.
	private JRViewerPanel painelPaginas;

	private JButton botaoRecarregar;

	public PainelRelatorio(JasperPrint relatorio) {
		super(relatorio);
		// The button is added after super has built tlbToolBar, and it stays hidden until
		// setAcaoRecarregar supplies an action.
		botaoRecarregar = new JButton("Recarregar");
		botaoRecarregar.setVisible(false);
		tlbToolBar.add(botaoRecarregar);
	}

	@Override
	protected JRViewerPanel createViewerPanel() {
		painelPaginas = super.createViewerPanel();
		return painelPaginas;
	}

	/** The reload button runs the action when clicked, and the key listener on its key presses. */
	public void setAcaoRecarregar(ActionListener acao, KeyAdapter teclado) {
		// Each call adds further listeners, so calling it twice makes one click run both actions.
		botaoRecarregar.addActionListener(acao);
		botaoRecarregar.addKeyListener(teclado);
		botaoRecarregar.setVisible(true);
	}

	public void ocultarBarraFerramentas() {
		// This hides the whole bar, the reload button included.
		tlbToolBar.setVisible(false);
	}

	public void addHyperlinkListener(JRHyperlinkListener ouvinte) {
		// painelPaginas is set inside super's constructor, so this works on any constructed
		// instance.
		painelPaginas.addHyperlinkListener(ouvinte);
	}
}
