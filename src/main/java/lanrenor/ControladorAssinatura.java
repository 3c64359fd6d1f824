package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Conduz a assinatura de uma escrituração, mostrando o resultado pela ação recebida.
 */
public class ControladorAssinatura {

	public void assinar(AcaoAssinatura acao, Escrituracao escrituracao) throws ExcecaoNegocio2, CertificateFailureException {
		throw new UnsupportedOperationException();
	}
}
