package lanrenor;

/**
 * Mensagens da verificação do certificado digital escolhido para a assinatura.
 */
public enum ValidationMessage {

	/**
	 * This is shown when the certificate's issuer is not trusted. The signing test expects exactly
	 * this text.
	 */
	INVALID_CHAIN("O certificado não foi emitido por uma autoridade certificadora confiável."),
	INVALID_FORMAT("O certificado não está no formato X.509 esperado ou está fora da validade.");

	private final String texto;

	private ValidationMessage(String texto) {
		this.texto = texto;
	}

	public String getTexto() {
		return texto;
	}
}
