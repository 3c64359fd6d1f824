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
 * Painel do relatório de consolidação das operações por CST, com filtros de CST e CNPJ.
 */
public class RelatorioConsolidacaoCSTDialog extends AbstractReportPanel {

    /**
     * The escrituração's persistence is kept here and also passed to the ConsultaRegistros filter
     * built in the constructor.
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
     * Both combo handlers query this filter, so it must exist before they first run.
     */
    private ConsultaRegistros filtro;

    /**
     * Construtor que inicializa a classe com os títulos necessários à tarefa.
     *
     * @throws ExcecaoNegocio
     */
    public RelatorioConsolidacaoCSTDialog(ControladorRelatorios controleGerarRelatorio, EstadoTarefa titulosExibido, Escrituracao escrituracaoSelecionada, IPersistencia persistenciaEscrituracao) throws ExcecaoNegocio {
        
    	escrituracao = escrituracaoSelecionada;
    	
    	persistencia = persistenciaEscrituracao;
    	
        titulosExibidos = titulosExibido;

        this.getTitlePanel().setTitulo(titulosExibidos.getTitulo());

        controleRelatorio = controleGerarRelatorio;
        filtro = new ConsultaRegistros(controleGerarRelatorio.getPersistencia(), persistenciaEscrituracao);
        
        // The combos are filled once here with a null event, which neither handler reads. Later
        // focus events rebuild them from scratch.
        this.onPeriodFocus(null);
        this.onAuxFocus(null);
        
        this.setPeriodLabel("Selecione o CST:");
        this.setAuxLabel("Selecione o CNPJ:");
    }

    @Override
	protected void reloadReport() {
        // Dropping the held print forces the next executeReport to generate a new report. A
        // business error is printed and passed to GerenciadorErros, not rethrown.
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
        // Only CONSOLIDACAO_CST is handled. If a JasperPrint is already prepared it is
        // reused; otherwise the report is generated with the chosen CNPJ and CST and the generator
        // is then finalized.
        if (titulosExibidos == EstadoTarefa.CONSOLIDACAO_CST) {
            final JasperPrint jasperPrint = titulosExibidos.getJasperPrint();
            if (jasperPrint != null) {
                showReport(jasperPrint);
            } else {
                if (titulosExibidos == EstadoTarefa.CONSOLIDACAO_CST) {
                    runReport(controleRelatorio.gerarRelatorioConsolidacaoOperacoesCST(null, this.getAuxCode(), this.getPeriodCode()), titulosExibidos);
                    controleRelatorio.getControleGerarRelatorioConsolidacaoOperacoesCST().finalizar();
                }
            }
        }
    }

    @Override
	protected IMostrarProgresso getProgressTarget() {
        // A new progress dialog is created on every call, each owned by its own new Frame.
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
        		// The CNPJ field is converted with toString, and NOME is joined as it is, giving
        		// "CNPJ - NOME".
        		getAuxCombo().addItem(registro.getCampo("CNPJ").toString() + " - " + registro.getCampo("NOME"));
        	}
        } catch (Exception e1) {
			e1.printStackTrace();
        }
    }
}
