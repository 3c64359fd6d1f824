package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import javax.swing.JDialog;

/**
 * Janela que exibe o recibo de transmissão de uma escrituração.
 */
public class JanelaRecibo extends JDialog {

	private static final long serialVersionUID = 1L;

	public JanelaRecibo(Recibo recibo, Escrituracao escrituracao) {
		throw new UnsupportedOperationException();
	}
}
