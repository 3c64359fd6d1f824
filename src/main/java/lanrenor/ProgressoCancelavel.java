/*
 * Progress window whose cancel check also interrupts the calling thread, so work on that thread
 * can stop at its next interruption point.
 */
package lanrenor;

import java.awt.Dialog;

public class ProgressoCancelavel extends JanelaProgresso {

	private static final long serialVersionUID = 1L;

	public ProgressoCancelavel(Dialog janelaPai, String titulo) {
		super(janelaPai, titulo);
	}

	public boolean foiCanceladoOuFechado() {
		if (cancelado) {
			Thread.currentThread().interrupt();
		}

		return cancelado;
	}
}
