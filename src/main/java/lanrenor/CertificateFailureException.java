package lanrenor;

/**
 * Falha ao obter ou validar o certificado digital.
 */
public class CertificateFailureException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The exception is unchecked; where it is declared, as in ControladorAssinatura, the
	 * declaration only documents it.
	 */
	public CertificateFailureException(String mensagem) {
		super(mensagem);
	}
}
