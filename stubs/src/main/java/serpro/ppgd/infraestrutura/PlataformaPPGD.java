/*
 * Stand-in for the host platform (PPGD), which cannot be had: it builds the main window from the
 * program's swixml view and hands out its parts by the ids the program finds.
 */
package serpro.ppgd.infraestrutura;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.swixml.SwingEngine;

public class PlataformaPPGD {

	private static PlataformaPPGD plataforma;

	private final SwingEngine swingEngine;
	private final JFrame janelaPrincipal;

	private PlataformaPPGD(SwingEngine swingEngine, JFrame janelaPrincipal) {
		this.swingEngine = swingEngine;
		this.janelaPrincipal = janelaPrincipal;
	}

	/**
	 * Renders the view resource with the given client (whose fields the view's actions name) and
	 * makes it the platform's main window.
	 */
	public static synchronized PlataformaPPGD iniciar(String recursoTela, Object cliente) throws Exception {
		SwingEngine engine = new SwingEngine(cliente);
		JFrame janela = (JFrame) engine.render(PlataformaPPGD.class.getResource(recursoTela));
		plataforma = new PlataformaPPGD(engine, janela);
		return plataforma;
	}

	public static synchronized PlataformaPPGD getPlataforma() {
		return plataforma;
	}

	public JFrame getJanelaPrincipal() {
		return janelaPrincipal;
	}

	public SwingEngine getSwingEngine() {
		return swingEngine;
	}

	public Component getComponent(String id) {
		return swingEngine.find(id);
	}

	/** The main window's root pane, on which the program sets the cursor. */
	public Component getPainelPrincipal() {
		return janelaPrincipal.getRootPane();
	}

	public JPanel getAreaPaineis() {
		return (JPanel) swingEngine.find("pnlPPGD");
	}

	/** Shows the given panel alone in the panel area. */
	public void mudaPainelExibido(JPanel painel) {
		JPanel area = getAreaPaineis();
		area.removeAll();
		area.add(painel, BorderLayout.CENTER);
		area.revalidate();
		area.repaint();
	}
}
