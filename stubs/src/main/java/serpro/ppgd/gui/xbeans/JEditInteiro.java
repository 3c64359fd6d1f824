/*
 * Stand-in for the maker's whole-number field widget, which cannot be had.
 */
package serpro.ppgd.gui.xbeans;

import serpro.ppgd.negocio.Inteiro;

public class JEditInteiro extends JEditCampo {

	private static final long serialVersionUID = 1L;

	public JEditInteiro(Inteiro informacao) {
		super(informacao, 10);
	}
}
