package lanrenor;

import serpro.ppgd.gui.xbeans.JEditAlfa;

/**
 * Campo do código da Sociedade em Conta de Participação (SCP), de até 14 caracteres.
 */
public class CampoCodigoScp extends JEditAlfa {

	private static final long serialVersionUID = 1L;

	public CampoCodigoScp() {
		// The editor accepts at most 14 characters.
		setMaxChars(14);
	}
}
