package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Conduz a assinatura de uma escrituração, mostrando o resultado pela ação recebida.
 */
public class ControladorAssinatura {

	/** Shows the signature of the escrituração's file, or the warning that it has none. */
	public void assinar(AcaoAssinatura acao, Escrituracao escrituracao) throws ExcecaoNegocio, CertificateFailureException {
		// The service is looked up on every call. A null result is shown as a message instead of a
		// signature.
		Assinatura assinatura = ((ServicoAssinatura) LocalizadorServicos.getInstancia().obter(ServicoAssinatura.class)).obterDadosAssinatura(escrituracao);
		if (assinatura == null) {
			acao.exibirMensagem();
		} else {
			acao.exibirAssinatura(assinatura);
		}
	}
}
