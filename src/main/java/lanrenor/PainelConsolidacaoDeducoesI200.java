/*
 * Shows the I200 deductions consolidation report, reusing a print already stored in the task state
 * if there is one and generating it otherwise.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;

import net.sf.jasperreports.engine.JasperPrint;

public class PainelConsolidacaoDeducoesI200 extends ReciboTransmissaoTask {
	
	private static final long serialVersionUID = 1L;
	
	public PainelConsolidacaoDeducoesI200(ControladorRelatorios controleGerarRelatorio, EstadoTarefa enumTitulosExibido) throws ExcecaoNegocio {
		super(controleGerarRelatorio, enumTitulosExibido);
	}
	
	@Override
	protected void executeReport() throws ExcecaoNegocio {
		
		// Nothing happens unless the state passed to the constructor is
		// CONSOLIDACAO_DEDUCOES_I200.
		if (titulos == EstadoTarefa.CONSOLIDACAO_DEDUCOES_I200){
			JasperPrint jasperPrint = titulos.getJasperPrint();
			// A stored print is shown directly, which skips both generation and the finalizar call
			// on the composition controller.
			if (jasperPrint != null){
				this.showReport(jasperPrint);
			} else {
				if (titulos == EstadoTarefa.CONSOLIDACAO_DEDUCOES_I200){
					this.runReport(controle.gerarRelatorioConsolidacaoDeducoesPeriodoI200(null), titulos);
					// After generating, the related composition-of-revenues controller is
					// finalized as well.
					controle.getControleGerarRelatorioComposicaoReceitasDeducoesPeriodo().finalizar(); 
				}
			}
		}
	}
}
