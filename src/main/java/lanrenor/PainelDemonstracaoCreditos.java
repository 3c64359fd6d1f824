/*
 * Panel that sets up its state in the constructor and shows the credit report at once.
 * reloadReport reruns the same executeReport and reports ExcecaoNegocio through GerenciadorErros
 * instead of throwing it. The two focus handlers do nothing.
 */
package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.FocusEvent;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Credit demonstration report panel. It shows the JasperPrint already held by the
 * EstadoTarefa when there is one; otherwise it generates the report through
 * ControladorRelatorios.
 */
public class PainelDemonstracaoCreditos extends AbstractReportPanel
{

	private static final long serialVersionUID = 1L;

	private ControladorRelatorios controleRelatorio;
	
	private EstadoTarefa titulos;

	public PainelDemonstracaoCreditos(ControladorRelatorios controleGerarRelatorio, EstadoTarefa titulosExibido) throws ExcecaoNegocio {
		
		titulos = titulosExibido;
		
		// titulos must be assigned before this call, since the help text comes from its title.
		getTitlePanel().setDescricaoAjuda(titulos.getTitulo());
		
		controleRelatorio = controleGerarRelatorio;
			  
        this.hideControls();
        
        // The report runs inside the constructor, so ExcecaoNegocio reaches whoever creates the
        // panel.
        executeReport();
	}

	@Override
	protected void reloadReport() {

		 this.titulos.getDescricao();
	      
	      try {
	        
	    	  executeReport();
	      
	      } catch (ExcecaoNegocio erro) {
	        
	    	  erro.printStackTrace();
	        
	    	  GerenciadorErros.getInstancia().tratarErro(erro);
	      }
	}
	
	@Override
	protected void executeReport() throws ExcecaoNegocio{
		
	    JasperPrint jasperPrint = this.titulos.getJasperPrint();
	    
	    if(jasperPrint!= null){
	    
	    	showReport(jasperPrint);
	    
	    } else {
	    
	    	// Without a stored print, the report comes from
	    	// gerarRelatorioDemonstracaoCreditosApuracaoPeriodo called with null, and runReport
	    	// also receives the EstadoTarefa.
	    	this.runReport(this.controleRelatorio.gerarRelatorioDemonstracaoCreditosApuracaoPeriodo(null), this.titulos);
	    }	
	}

	@Override
	protected IMostrarProgresso getProgressTarget() {
		
		// Each call creates a new ProgressoCancelavel over a new ownerless Dialog and Frame,
		// titled with the task title.
		return new ProgressoCancelavel(new Dialog(new Frame()), titulos.getTitulo());
	}

	@Override
	public void onPeriodFocus(FocusEvent evento) throws ExcecaoNegocio {
		
	}

	@Override
	public void onAuxFocus(FocusEvent evento) throws ExcecaoNegocio {
		
	}
}
