/*
 * Shows the transmission receipt report in a report panel. The constructor sets the panel title
 * from the given EstadoTarefa, hides the controls and runs the report at once. executeReport acts
 * only when the state is RECIBO: it shows a JasperPrint the state already holds, or asks the
 * controller to generate one and runs it. reloadReport clears the state's report before running
 * again. The focus handlers do nothing.
 */
package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.FocusEvent;

import net.sf.jasperreports.engine.JasperPrint;

public class ReciboTransmissaoTask extends AbstractReportPanel {

	private static final long serialVersionUID = 1L;
	protected ControladorRelatorios controle;
	protected EstadoTarefa titulos;


	/**
	 * Construtor Paineis
	 */
	public ReciboTransmissaoTask(ControladorRelatorios controleGerarRelatorio, EstadoTarefa titulosExibido) throws ExcecaoNegocio{
		super(); 
		// titulos must be assigned before the next line, which reads the title from it.
		this.titulos = titulosExibido;
		this.getTitlePanel().setTitulo(this.titulos.getTitulo()); 
		this.controle = controleGerarRelatorio;
		hideControls();
		executeReport();
	}

	@Override
	protected void reloadReport() {

		// The state's report is cleared first because executeReport shows any JasperPrint the
		// state still holds.
		this.titulos.limparRelatorio();
		try {
			executeReport();
		} catch (ExcecaoNegocio e) {
			e.printStackTrace();
			GerenciadorErros.getInstancia().tratarErro(e);
		}
	}

	@Override
	protected void executeReport() throws ExcecaoNegocio{

		if(this.titulos == EstadoTarefa.RECIBO ){
			JasperPrint jasperPrint = this.titulos.getJasperPrint();
			if(jasperPrint != null){
				showReport(jasperPrint);
			}else if(this.titulos == EstadoTarefa.RECIBO){
				runReport(this.controle.gerarRelatorioReciboTransmissao(null), this.titulos);
			}
		}
	}

	@Override
	protected IMostrarProgresso getProgressTarget() {
		// Each call builds a new cancellable progress dialog, owned by a new Frame and titled with
		// the state's title.
		return new ProgressoCancelavel(new Dialog(new Frame()), this.titulos.getTitulo());
	}

	@Override
	public void onPeriodFocus(FocusEvent e) throws ExcecaoNegocio {

	}

	@Override
	public void onAuxFocus(FocusEvent e) throws ExcecaoNegocio {

	}	
	
}
