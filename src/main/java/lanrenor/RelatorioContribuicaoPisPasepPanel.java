/*
 * Panel for the PIS/PASEP contribution report, which takes no filters. It hides the period and
 * auxiliary controls and runs the report as soon as it is built.
 */
package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.FocusEvent;

import net.sf.jasperreports.engine.JasperPrint;

public class RelatorioContribuicaoPisPasepPanel extends AbstractReportPanel {

	private static final long serialVersionUID = 1L;

	private ControladorRelatorios controleRelatorio;

	private EstadoTarefa titulosExibidos;

	public RelatorioContribuicaoPisPasepPanel(ControladorRelatorios controleGerarRelatorio, EstadoTarefa titulosExibido) throws ExcecaoNegocio {
		titulosExibidos = titulosExibido;
		getTitlePanel().setTitulo(titulosExibidos.getTitulo());
		controleRelatorio = controleGerarRelatorio;

		hideControls();
		// Runs in the constructor, so a failure to generate the report propagates as
		// ExcecaoNegocio from construction.
		executeReport();
	}

	@Override
	protected void reloadReport() {
		// Clearing the report stored on the display type makes executeReport generate it again
		// instead of showing the stored copy.
		titulosExibidos.limparRelatorio();
		try {
			executeReport();
		} catch (ExcecaoNegocio ex) {
			ex.printStackTrace();

			GerenciadorErros.getInstancia().tratarErro(ex);
		}
	}

	@Override
	protected void executeReport() throws ExcecaoNegocio {
		// Only CONTRIBUICAO_PIS_PASEP produces output. A report already stored on the display type
		// is shown again without being regenerated.
		if (titulosExibidos == EstadoTarefa.CONTRIBUICAO_PIS_PASEP) {
			JasperPrint jasperPrint = titulosExibidos.getJasperPrint();
			if (jasperPrint != null) {
				showReport(jasperPrint);
			} else if (titulosExibidos == EstadoTarefa.CONTRIBUICAO_PIS_PASEP) {
				runReport(controleRelatorio.gerarRelatorioContribuicaoPisPasep(null), titulosExibidos);
			}
		}
	}

	@Override
	protected IMostrarProgresso getProgressTarget() {
		return new ProgressoCancelavel(new Dialog(new Frame()), titulosExibidos.getTitulo());
	}

	/**
	 * No filters apply to this report, so both focus handlers do nothing.
	 */
	@Override
	public void onPeriodFocus(FocusEvent e) throws ExcecaoNegocio {
	}

	@Override
	public void onAuxFocus(FocusEvent e) throws ExcecaoNegocio {
	}

}
