package lanrenor;

import java.awt.Frame;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import jsignnet.crypto.X509CertificadoWrapper;

/**
 * Diálogos de escolha do certificado digital e de digitação do PIN.
 */
public class CertificateDialog {

	/**
	 * O certificado do arquivo PKCS#12 escolhido, aberto com o seu PIN, ou null se o usuário
	 * desistir; CertificateFailureException quando o arquivo não se abre com o PIN.
	 */
	public static X509CertificadoWrapper showCertificateDialog(JFrame janelaPai) {
		SeletorArquivos seletor = new SeletorArquivos("Certificado digital");
		// Only .p12 files are offered, and the extension is given with its dot.
		seletor.setFileFilter(new FiltroArquivo(".p12", "Certificado digital PKCS#12 (*.p12)"));
		if (seletor.showOpenDialog(janelaPai) != SeletorArquivos.APPROVE_OPTION) {
			return null;
		}
		// The file is chosen before the PIN is asked. Cancelling either step returns null without
		// opening anything.
		char[] pin = showPinDialog(janelaPai);
		if (pin == null) {
			return null;
		}
		try {
			return new X509CertificadoWrapper(seletor.getSelectedFile(), pin);
		} catch (IOException | GeneralSecurityException e) {
			throw new CertificateFailureException("Não foi possível abrir o certificado " + seletor.getSelectedFile().getName()
					+ ": PIN incorreto ou arquivo inválido.");
		}
	}

	/** O PIN digitado, ou null se o usuário cancelar. */
	public static char[] showPinDialog(Frame janelaPai) {
		JPasswordField campoPin = new JPasswordField(15);
		int opcao = JOptionPane.showConfirmDialog(janelaPai, new Object[] { "PIN do certificado:", campoPin },
				"Certificado digital", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// The PIN stays a char array, never a String, so the caller can clear it after use.
		return opcao == JOptionPane.OK_OPTION ? campoPin.getPassword() : null;
	}
}
