/*
 * Stand-in for the maker's date field widget, which cannot be had.
 */
package serpro.ppgd.gui.xbeans;

import javax.swing.JComponent;

import serpro.ppgd.negocio.Informacao;

/** Keeps the date as ddMMyyyy; its formatted content is dd/MM/yyyy. */
public class JEditData extends JEditCampo {

	private static final long serialVersionUID = 1L;

	public JEditData() {
		super(new Informacao("Data", "##/##/####"), 10);
	}

	public String getConteudoComMascara() {
		return getInformacao().getConteudoFormatado();
	}

	public JComponent getComponenteEditor() {
		return editor;
	}
}
