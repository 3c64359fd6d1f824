/*
 * Report panel for the I200 deductions composition report, filtered by a CST code and a CNPJ. The
 * constructor stores its inputs and builds a ConsultaRegistros over the report controller's
 * persistence and the escrituração's persistence. It then fills both combos before labelling them.
 * executeReport either shows a JasperPrint already held by the EstadoTarefa or asks
 * ControladorRelatorios to generate one from the two combo selections. reloadReport clears that
 * held print first, so the report is always built again.
 */
package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Painel do relatório de composição das deduções do período (I200), com filtros de CST e CNPJ.
 */
public class RelatorioComposicaoDeducoesI200Dialog extends AbstractReportPanel {

    /**
     * This is the escrituração's own persistence. It is also the second source given to the
     * ConsultaRegistros filter.
     */
    protected IPersistencia persistencia;

    private static final long serialVersionUID = 1L;
    /**
     * Referência para o controlador de relatório. Nele constam os métodos de geração.
     */
    private ControladorRelatorios controleRelatorio;
    /**
     * Define que relatório será exibido.
     */
    private EstadoTarefa titulosExibidos;
    
    /**
     * The escrituração whose CNPJs the list shows.
     */
    public Escrituracao escrituracao;
    
    /**
     * This is the source of both combo lists: CST codes for the period combo and CNPJ records for
     * the aux combo.
     */
    private ConsultaRegistros filtro;

    /**
     * Construtor que inicializa a classe com os títulos necessários à tarefa.
     *
     * @throws ExcecaoNegocio
     */
    public RelatorioComposicaoDeducoesI200Dialog(ControladorRelatorios controleGerarRelatorio, EstadoTarefa titulosExibido, Escrituracao escrituracaoSelecionada, IPersistencia persistenciaEscrituracao) throws ExcecaoNegocio {
        
    	escrituracao = escrituracaoSelecionada;
    	
    	persistencia = persistenciaEscrituracao;
    	
        titulosExibidos = titulosExibido;

        this.getTitlePanel().setTitulo(titulosExibidos.getTitulo());

        controleRelatorio = controleGerarRelatorio;
        filtro = new ConsultaRegistros(controleGerarRelatorio.getPersistencia(), persistenciaEscrituracao);

        // A null event is passed because neither handler reads its FocusEvent argument.
        this.onPeriodFocus(null);
        this.onAuxFocus(null);
        
        this.setPeriodLabel("Selecione o CST:");
        this.setAuxLabel("Selecione o CNPJ:");
        
    }

    @Override
	protected void reloadReport() {
        // Clearing the held print makes executeReport take the generate branch. A business error
        // is printed and also handed to GerenciadorErros.
        titulosExibidos.limparRelatorio();
        try {
            executeReport();
        } catch (ExcecaoNegocio e) {
            e.printStackTrace();
            GerenciadorErros.getInstancia().tratarErro(e);
        }
    }

    @Override
	protected void executeReport() throws ExcecaoNegocio {
        // Only COMPOSICAO_DEDUCOES_I200 is handled, and any other task state makes this method do
        // nothing.
        if (titulosExibidos == EstadoTarefa.COMPOSICAO_DEDUCOES_I200) {
            final JasperPrint jasperPrint = titulosExibidos.getJasperPrint();
            if (jasperPrint != null) {
                showReport(jasperPrint);
            } else {
                if (titulosExibidos == EstadoTarefa.COMPOSICAO_DEDUCOES_I200) {
                    // The first argument is null, the aux (CNPJ) selection is passed second and
                    // the period (CST) selection third. The composição generator is finalized once
                    // runReport returns.
                    runReport(controleRelatorio.gerarRelatorioComposicaoDeducoesPeriodoI200(null, this.getAuxCode(), this.getPeriodCode()), titulosExibidos);
                    controleRelatorio.getControleGerarRelatorioComposicaoReceitasDeducoesPeriodo().finalizar();
                }
            }
        }
    }

    @Override
	protected IMostrarProgresso getProgressTarget() {
        // Each call builds a new progress dialog owned by a new Frame.
        return new ProgressoCancelavel(new Dialog(new Frame()), titulosExibidos.getTitulo());
    }

    @Override
    public void onPeriodFocus(final FocusEvent e) throws ExcecaoNegocio {
        getPeriodCombo().removeAllItems();
        getPeriodCombo().addItem("TODOS");
        List<IItemDataSourceComValidade> registrosCST =  null;
        try {
        	registrosCST = filtro.consultarCodigos();
        	for(IItemDataSourceComValidade registro:registrosCST){
        		getPeriodCombo().addItem(registro.getCodigo()+" - "+registro.getDescricao());
        	}
        } catch (Exception e1) {
			e1.printStackTrace();
        }
    }

    @Override
    public void onAuxFocus(final FocusEvent e) throws ExcecaoNegocio {
        getAuxCombo().removeAllItems();
        getAuxCombo().addItem("TODOS");
        IIteradorRegistro registrosCNPJ =  null;
        try {
        	registrosCNPJ = filtro.consultarCnpjs(escrituracao);
        	for(Registro registro : registrosCNPJ){
        		// Each CNPJ record becomes one "CNPJ - NOME" entry built from its two field
        		// values.
        		getAuxCombo().addItem(registro.getCampo("CNPJ").toString() + " - " + registro.getCampo("NOME"));
        	}
        } catch (Exception e1) {
			e1.printStackTrace();
        }
    }
}
