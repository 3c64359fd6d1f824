package lanrenor;

import jsignnet.crypto.X509CertificadoWrapper;

/**
 * Origem do certificado digital e do PIN usados na assinatura.
 */
public interface CertificateSource {

	/**
	 * The exception is declared though unchecked, so the failure shows in the signature.
	 */
	X509CertificadoWrapper selectCertificate() throws CertificateFailureException;

	char[] requestPin();

	void showMessage(ValidationMessage mensagem);

	boolean isSmartCardAvailable();
}
