package lanrenor;

import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Dados da assinatura de uma escrituração, levados ao recibo de transmissão: os da Assinatura.
 */
public class DadosAssinatura extends Assinatura {

	/**
	 * Adds no state or behavior beyond what Assinatura has.
	 */
	public DadosAssinatura(X509Certificate certificado, Date dataAssinatura) {
		super(certificado, dataAssinatura);
	}
}
