package lanrenor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import jsignnet.crypto.X509CertificadoWrapper;

/**
 * Verifica o formato do certificado escolhido e sua cadeia contra os certificados confiáveis: os
 * do arquivo ou da pasta que certificadosConfiaveis nomeia em configuracoes/assinatura.properties.
 */
public class CertificateValidator {

	private static final File ARQUIVO = new File("configuracoes", "assinatura.properties");

	/** An X.509 certificate with an RSA key, good for signing (digitalSignature or nonRepudiation, when it says), within its validity. */
	public boolean isValidFormat(X509CertificadoWrapper certificado) {
		// Only the first element of the chain, the signer's own certificate, is checked here.
		if (!(certificado.getCadeia()[0] instanceof X509Certificate)) {
			return false;
		}
		X509Certificate assinante = (X509Certificate) certificado.getCadeia()[0];
		// getKeyUsage is null when the extension is absent, and that is accepted. Index 0 is
		// digitalSignature and index 1 is nonRepudiation.
		boolean[] usos = assinante.getKeyUsage();
		try {
			// checkValidity uses the current time, so an expired or not-yet-valid certificate
			// fails.
			assinante.checkValidity();
		} catch (GeneralSecurityException e) {
			return false;
		}
		return "RSA".equals(assinante.getPublicKey().getAlgorithm()) && (usos == null || usos[0] || usos[1]);
	}

	/** Issued, directly or through the intermediates the file holds, by a trusted certificate (PKIX, without revocation). */
	public boolean isValidChain(X509CertificadoWrapper certificado) {
		try {
			Properties configuracao = new Properties();
			// Without the properties file, the default configuracoes/certificados is used.
			if (ARQUIVO.exists()) {
				try (InputStream entrada = new FileInputStream(ARQUIVO)) {
					configuracao.load(entrada);
				}
			}
			File confiaveis = new File(configuracao.getProperty("certificadosConfiaveis", "configuracoes/certificados"));
			CertificateFactory fabrica = CertificateFactory.getInstance("X.509");
			Set<TrustAnchor> ancoras = new HashSet<TrustAnchor>();
			// A folder contributes every file in it, and each file may hold several certificates.
			// A path that is not a folder is read as one file, and a missing one ends in false.
			for (File arquivo : confiaveis.isDirectory() ? confiaveis.listFiles() : new File[] { confiaveis }) {
				try (InputStream entrada = new FileInputStream(arquivo)) {
					for (Certificate confiavel : fabrica.generateCertificates(entrada)) {
						ancoras.add(new TrustAnchor((X509Certificate) confiavel, null));
					}
				}
			}
			PKIXParameters parametros = new PKIXParameters(ancoras);
			// No CRL or OCSP lookup is made.
			parametros.setRevocationEnabled(false);
			// The path is the whole chain in the wrapper's order, signer first. Any read, parse or
			// validation failure returns false.
			CertPathValidator.getInstance("PKIX").validate(fabrica.generateCertPath(Arrays.asList(certificado.getCadeia())), parametros);
			return true;
		} catch (IOException | GeneralSecurityException e) {
			return false;
		}
	}
}
