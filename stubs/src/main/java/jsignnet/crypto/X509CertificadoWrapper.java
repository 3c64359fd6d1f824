/* Stand-in for the maker's certificate wrapper (jsignnet), which cannot be had: it reads the certificate, its chain and its private key from a PKCS#12 file. */
package jsignnet.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collections;

/**
 * Certificado digital escolhido pelo usuário para assinar uma escrituração.
 */
public class X509CertificadoWrapper {

	private Certificate[] cadeia;
	private PrivateKey chavePrivada;

	/** Opens the PKCS#12 file with its PIN and takes its first key entry; a wrong PIN fails here. */
	public X509CertificadoWrapper(File arquivo, char[] pin) throws IOException, GeneralSecurityException {
		KeyStore repositorio = KeyStore.getInstance("PKCS12");
		try (InputStream entrada = new FileInputStream(arquivo)) {
			repositorio.load(entrada, pin);
		}
		for (String apelido : Collections.list(repositorio.aliases())) {
			if (repositorio.isKeyEntry(apelido)) {
				chavePrivada = (PrivateKey) repositorio.getKey(apelido, pin);
				cadeia = repositorio.getCertificateChain(apelido);
				return;
			}
		}
		throw new KeyStoreException("o arquivo não tem chave privada");
	}

	/** The signer's certificate first, then its issuers as the file holds them. */
	public Certificate[] getCadeia() {
		return cadeia;
	}

	public PrivateKey getChavePrivada() {
		return chavePrivada;
	}
}
