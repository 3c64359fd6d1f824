package lanrenor;

import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Reuses the receipt task panel and overrides only the choice of report.
 */
public class RelatorioConsolidacaoReceitasPanel extends ReciboTransmissaoTask {

	private static final long serialVersionUID = 1L;

	public RelatorioConsolidacaoReceitasPanel(ControladorRelatorios controleGerarRelatorio, EstadoTarefa titulosExibido) throws ExcecaoNegocio {
		super(controleGerarRelatorio, titulosExibido);
	}

	@Override
	protected void executeReport() throws ExcecaoNegocio {
		// Only CONSOLIDACAO_RECEITAS_I200 produces output; a cached report is shown instead of
		// generating it again.
		if (titulos == EstadoTarefa.CONSOLIDACAO_RECEITAS_I200) {
			JasperPrint jasperPrint = titulos.getJasperPrint();
			if (jasperPrint != null) {
				showReport(jasperPrint);
			} else if (titulos == EstadoTarefa.CONSOLIDACAO_RECEITAS_I200) {
				runReport(controle.gerarRelatorioConsolidacaoReceitasPeriodoI200(null), titulos);
				// Finalizes the shared composition controller after the run.
				controle.getControleGerarRelatorioComposicaoReceitasDeducoesPeriodo().finalizar();
			}
		}
	}
}
