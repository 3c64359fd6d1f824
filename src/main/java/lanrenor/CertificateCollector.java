/*
 * Lets the user pick a certificate from a dialog over the platform's main window, then checks its
 * format and its chain, showing a message and returning null if either check fails. It also asks
 * for a PIN, shows messages and reports whether a smart card is available.
 */
package lanrenor;

import jsignnet.crypto.X509CertificadoWrapper;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class CertificateCollector implements CertificateSource {

    public X509CertificadoWrapper selectCertificate() throws CertificateFailureException {

        X509CertificadoWrapper certificado = CertificateDialog.showCertificateDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal());
        if (certificado != null) {
            CertificateValidator validador = new CertificateValidator();

            // The chain is checked only after the format passes, so a badly formed certificate
            // gets just the format message.
            if (validador.isValidFormat(certificado)) {
                if (!validador.isValidChain(certificado)) {
                    showMessage(ValidationMessage.INVALID_CHAIN);
                    certificado = null;
                }
            } else {
                showMessage(ValidationMessage.INVALID_FORMAT);
                certificado = null;
            }
        }

        return certificado;

    }

    public char[] requestPin() {
        return CertificateDialog.showPinDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal());
    }

    public void showMessage(ValidationMessage mensagem) {
        GerenciadorMensagens.getInstancia().exibirInformacao(mensagem.getTexto());
    }

    public boolean isSmartCardAvailable() {
        return ControleAcesso.getInstancia().isSmartCardAvailable();
    }
}
