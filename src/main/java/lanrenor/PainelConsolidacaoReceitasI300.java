/*
 * Shows the I300 revenue consolidation report. It reuses the controller and EstadoTarefa fields of
 * ReciboTransmissaoTask and overrides only executeReport.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;

import net.sf.jasperreports.engine.JasperPrint;

public class PainelConsolidacaoReceitasI300 extends ReciboTransmissaoTask {
	private static final long serialVersionUID = 1L;

	public PainelConsolidacaoReceitasI300(ControladorRelatorios controleRelatorio, EstadoTarefa titulos) throws ExcecaoNegocio {
		super(controleRelatorio, titulos);
	}

	@Override
	protected void executeReport() throws ExcecaoNegocio {
        // The panel acts only for CONSOLIDACAO_RECEITAS_I300, and a report already generated is shown
        // again.
        if(titulos == EstadoTarefa.CONSOLIDACAO_RECEITAS_I300){
        	JasperPrint jasperPrint = titulos.getJasperPrint();  
        	if(jasperPrint != null){
        		showReport(jasperPrint);
        	}
        	else{  
            	if(titulos == EstadoTarefa.CONSOLIDACAO_RECEITAS_I300){
            		// Unlike the panels with combos, no CNPJ or CST filter is passed, only null.
            		// finalizar then closes the same period controller the other panels use.
            		runReport(controle.gerarRelatorioConsolidacaoReceitasPeriodoI300(null), titulos); 
            		controle.getControleGerarRelatorioComposicaoReceitasDeducoesPeriodo().finalizar();
            	}    	  
        	}   
        }		
	}

}
