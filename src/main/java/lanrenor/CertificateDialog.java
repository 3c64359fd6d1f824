package lanrenor;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import jsignnet.crypto.X509CertificadoWrapper;

/**
 * Diálogos de escolha do certificado digital e de digitação do PIN.
 */
public class CertificateDialog {

	/** O certificado escolhido, ou null se o usuário desistir. */
	public static X509CertificadoWrapper showCertificateDialog(JFrame janelaPai) {
		throw new UnsupportedOperationException();
	}

	/** O PIN digitado, ou null se o usuário cancelar. */
	public static char[] showPinDialog(Frame janelaPai) {
		JPasswordField campoPin = new JPasswordField(15);
		int opcao = JOptionPane.showConfirmDialog(janelaPai, new Object[] { "PIN do certificado:", campoPin },
				"Certificado digital", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		return opcao == JOptionPane.OK_OPTION ? campoPin.getPassword() : null;
	}
}
