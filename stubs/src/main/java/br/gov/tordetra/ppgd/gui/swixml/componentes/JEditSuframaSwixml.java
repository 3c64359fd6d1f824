/*
 * Stand-in for the maker's SUFRAMA registration field widget, which cannot be had.
 */
package br.gov.tordetra.ppgd.gui.swixml.componentes;

import serpro.ppgd.gui.xbeans.JEditAlfa;

/** The nine characters of a SUFRAMA registration. */
public class JEditSuframaSwixml extends JEditAlfa {

	private static final long serialVersionUID = 1L;

	public JEditSuframaSwixml() {
		setMaxChars(9);
	}

	/** "true" lets the user edit the field, "false" disables it. */
	public void setHabilitadoParaEdicao(String habilitado) {
		getInformacao().setHabilitado(Boolean.parseBoolean(habilitado));
	}
}
