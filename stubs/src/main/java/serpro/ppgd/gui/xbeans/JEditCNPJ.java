/*
 * Stand-in for the maker's CNPJ field widget, which cannot be had.
 */
package serpro.ppgd.gui.xbeans;

import serpro.ppgd.negocio.Informacao;

/** Keeps the 14 digits; shows 00.000.000/0000-00 when set in code. */
public class JEditCNPJ extends JEditCampo {

	private static final long serialVersionUID = 1L;

	public JEditCNPJ() {
		super(new Informacao("CNPJ", "##.###.###/####-##"), 18);
	}
}
