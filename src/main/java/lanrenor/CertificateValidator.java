package lanrenor;

import jsignnet.crypto.X509CertificadoWrapper;

/**
 * Verifica o formato do certificado escolhido e sua cadeia contra os certificados confiáveis.
 */
public class CertificateValidator {

	public boolean isValidFormat(X509CertificadoWrapper certificado) {
		throw new UnsupportedOperationException();
	}

	public boolean isValidChain(X509CertificadoWrapper certificado) {
		throw new UnsupportedOperationException();
	}
}
