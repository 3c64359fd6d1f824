/* Stand-in for the maker's certificate wrapper (jsignnet), which cannot be had. */
package jsignnet.crypto;

/**
 * Certificado digital escolhido pelo usuário para assinar uma escrituração.
 */
public class X509CertificadoWrapper {
}
