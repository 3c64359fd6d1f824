/*
 * Stand-in for the maker's currency field widget, which cannot be had.
 */
package br.gov.tordetra.ppgd.gui.swixml.componentes;

import javax.swing.JTextField;

import serpro.ppgd.gui.xbeans.JEditAlfa;

/** An amount typed with a comma for decimals, e.g. 1234,56, aligned to the right. */
public class JEditMoedaSwixml extends JEditAlfa {

	private static final long serialVersionUID = 1L;

	public JEditMoedaSwixml() {
		editor.setHorizontalAlignment(JTextField.RIGHT);
	}

	public void setInformacao(String valor) {
		getInformacao().setConteudo(valor);
	}

	/** With true, the amount's box takes the keyboard focus. */
	public void setaFoco(boolean foco) {
		if (foco) {
			editor.requestFocusInWindow();
		}
	}
}
