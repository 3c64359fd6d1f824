/*
 * Handles the signature actions: one shows a fixed signature warning, and the other renders a
 * single signature as a report and makes it the platform's displayed panel.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;

import java.util.ArrayList;
import java.util.List;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class DialogoAssinatura implements AcaoAssinatura {

	@Override
	public void exibirMensagem() {
		GerenciadorMensagens.getInstancia().exibirAviso(Mensagens.AVISO_ASSINATURA.getMensagem());
	}

	@Override
	public void exibirAssinatura(Assinatura assinatura) throws ExcecaoNegocio {
		List lista = new ArrayList();
		lista.add(assinatura);
		
		// The controller is looked up through the service locator on each call, and the report is
		// built from a one-element list with null as the second argument.
		ControladorRelatorios controleRelatorios = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		GeradorRelatorio relatorio = controleRelatorios.gerarRelatorioAssinatura(lista, null);
		PainelRelatorio painel = new PainelRelatorio(relatorio.getJasperPrint());
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painel);
	}

}
