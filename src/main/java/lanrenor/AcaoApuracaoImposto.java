package lanrenor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Abre a apuração das contribuições da escrituração aberta.
 */
public class AcaoApuracaoImposto implements ActionListener {

	public void actionPerformed(ActionEvent evento) {
		throw new UnsupportedOperationException();
	}
}
