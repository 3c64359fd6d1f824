package lanrenor;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Painel que exibe os registros de uma escrituração.
 */
public class PainelEscrituracao extends JPanel {

	private static final long serialVersionUID = 1L;

	public Component getComponente() {
		throw new UnsupportedOperationException();
	}
}
