/*
 * Panel for the I300 deductions consolidation report. It relies on the report controller and
 * EstadoTarefa kept by ReciboTransmissaoTask, and overrides only how the report is produced.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Painel do relatório de consolidação das deduções do período (I300).
 */
public class RelatorioConsolidacaoDeducoesI300Dialog extends ReciboTransmissaoTask {

    private static final long serialVersionUID = 1L;
    /**
     * Construtor que inicializa a classe com os títulos necessários à tarefa.
     *
     * @throws ExcecaoNegocio
     */
    public RelatorioConsolidacaoDeducoesI300Dialog(ControladorRelatorios controleGerarRelatorio, EstadoTarefa titulosExibido) throws ExcecaoNegocio {
        super(controleGerarRelatorio, titulosExibido);
    }

    @Override
	protected void executeReport() throws ExcecaoNegocio {
        // Only CONSOLIDACAO_DEDUCOES_I300 is handled. A print already held by the state is shown.
        // Otherwise one is generated with a null argument, and the composição generator is
        // finalized afterwards.
        if (titulos == EstadoTarefa.CONSOLIDACAO_DEDUCOES_I300) {
            final JasperPrint jasperPrint = titulos.getJasperPrint();
            if (jasperPrint != null) {
                showReport(jasperPrint);
            } else {
                if (titulos == EstadoTarefa.CONSOLIDACAO_DEDUCOES_I300) {
                    runReport(controle.gerarRelatorioConsolidacaoDeducoesPeriodoI300(null), titulos);
                    controle.getControleGerarRelatorioComposicaoReceitasDeducoesPeriodo().finalizar();
                }
            }
        }
    }
}
