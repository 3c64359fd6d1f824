/*
 * Builds the bar of OK and Cancelar buttons that dialogs put at their bottom. Callers reach the
 * buttons through the getters or attach listeners. Cancel listeners pile up, while the confirm
 * action set through setAcaoConfirmar replaces the one set before.
 */
package lanrenor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Barra inferior dos diálogos com os botões OK e Cancelar lado a lado, ao centro.
 */
public class BotoesInferiores extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JButton botaoOk = new JButton("OK");
	private final JButton botaoCancelar = new JButton("Cancelar");
	private ActionListener acaoConfirmar;

	public BotoesInferiores() {
		super(new GridBagLayout());
		GridBagConstraints restricoes = new GridBagConstraints();
		restricoes.gridy = 0;
		restricoes.weightx = 1.0;
		// Both cells get weight 1.0, so each takes half the width. Anchoring OK east and Cancelar
		// west pulls the pair to the middle, 20 pixels apart from the two 10-pixel insets.
		restricoes.insets = new Insets(5, 10, 5, 10);
		restricoes.gridx = 0;
		restricoes.anchor = GridBagConstraints.EAST;
		add(botaoOk, restricoes);
		restricoes.gridx = 1;
		restricoes.anchor = GridBagConstraints.WEST;
		add(botaoCancelar, restricoes);
	}

	public JButton getBotaoOk() {
		return botaoOk;
	}

	public JButton getBotaoCancelar() {
		return botaoCancelar;
	}

	public void adicionarAcaoCancelar(ActionListener acao) {
		botaoCancelar.addActionListener(acao);
	}

	/** A ação do botão OK; substitui a definida antes. */
	public void setAcaoConfirmar(ActionListener acao) {
		// Only the listener set here is removed; listeners added straight through getBotaoOk, as
		// BaseDialog does, stay attached.
		if (acaoConfirmar != null) {
			botaoOk.removeActionListener(acaoConfirmar);
		}
		acaoConfirmar = acao;
		botaoOk.addActionListener(acao);
	}
}
