/*
 * Stand-in for the maker's field editor, which cannot be had.
 */
package serpro.ppgd.gui.editors;

import javax.swing.JFormattedTextField;

/** The text box of a PPGD field; the field's Informacao, not a formatter, holds the value. */
public class PPGDFormattedTextField extends JFormattedTextField {

	private static final long serialVersionUID = 1L;

	public PPGDFormattedTextField() {
		// Without a formatter, the default focus-lost commit would reset the text to the null value.
		setFocusLostBehavior(PERSIST);
	}
}
