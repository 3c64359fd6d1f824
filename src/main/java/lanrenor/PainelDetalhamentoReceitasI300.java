/*
 * Report panel for the I300 revenue detail report, filtered by a CST code in the period combo and
 * a CNPJ in the auxiliary combo. The constructor fills both combos from ConsultaRegistros, and the
 * focus handlers refill them. executeReport shows the JasperPrint already stored in the
 * EstadoTarefa, or generates one from the selected codes and then calls finalizar on the
 * controller's period controller. reloadReport clears the stored report so the next run
 * regenerates.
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

@SuppressWarnings("serial")
public class PainelDetalhamentoReceitasI300  extends AbstractReportPanel{
	protected IPersistencia persistencia ; 

	private static final long serialVersionUID = 1L;
	
	private ControladorRelatorios controleRelatorio;
	private EstadoTarefa titulos;
	public Escrituracao escrituracao;
	private ConsultaRegistros consultaRegistros;
	
    public PainelDetalhamentoReceitasI300(ControladorRelatorios controleRelatorio, EstadoTarefa titulos, Escrituracao escrituracaoSelecionada, IPersistencia persistenciaEscrituracao) throws ExcecaoNegocio 
    {
    	// onAuxFocus reads this panel's own escrituracao.
    	this.escrituracao = escrituracaoSelecionada;
    	this.persistencia = persistenciaEscrituracao;
    	this.titulos = titulos;
		paramErrorMessage = this.titulos.getTitulo();
		this.controleRelatorio = controleRelatorio;
		// Codes come through the report controller's persistence, and CNPJs through the
		// escrituracao's persistence passed in.
		consultaRegistros = new ConsultaRegistros(controleRelatorio.getPersistencia(), this.persistencia);		
		onPeriodFocus(null);
		onAuxFocus(null);
		// The inherited combos get labels matching their contents, CST and CNPJ.
		setPeriodLabel("Selecione o CST:");
		setAuxLabel("Selecione o CNPJ:");			
    }
	@Override
	protected void reloadReport() { 
		// Without this clear, executeReport would show the stored report again. Business errors
		// are printed and sent to GerenciadorErros rather than thrown to the caller.
		titulos.limparRelatorio();  
		try {
			executeReport();
		} catch (ExcecaoNegocio e) {
			e.printStackTrace();	
			GerenciadorErros.getInstancia().tratarErro(e);
		}	
	}
	@Override
	protected void executeReport() throws ExcecaoNegocio {
        // The panel acts only for DETALHAMENTO_RECEITAS_I300. A report already generated is shown again
        // instead of being rebuilt.
        if(titulos == EstadoTarefa.DETALHAMENTO_RECEITAS_I300){
        	JasperPrint jasperPrint = titulos.getJasperPrint();  
        	if(jasperPrint != null){
        		showReport(jasperPrint);
        	}
        	else{  
            	if(titulos == EstadoTarefa.DETALHAMENTO_RECEITAS_I300){
            		// Arguments are null, then the selected CNPJ code, then the selected CST code.
            		// finalizar is called once the report has run.
            		runReport(controleRelatorio.gerarRelatorioDetalhamentoReceitasPeriodoI300(null, getAuxCode(), getPeriodCode()), titulos); 
            		controleRelatorio.getControleGerarRelatorioComposicaoReceitasDeducoesPeriodo().finalizar();
            	}    	  
        	}   
        }	
	}    
	@Override
	protected IMostrarProgresso getProgressTarget() {
		// A new Dialog with its own new Frame owner is created on every call, titled with the task
		// title.
		return new ProgressoCancelavel(new Dialog(new Frame()), titulos.getTitulo());
	}

	@Override
	public void onPeriodFocus(FocusEvent e)	throws ExcecaoNegocio {
		getPeriodCombo().removeAllItems(); 
		getPeriodCombo().addItem("TODOS");				
		// PREENCHE COMBO PERIODO
		List<IItemDataSourceComValidade> registrosCST = null;
		try {
			registrosCST = consultaRegistros.consultarCodigos();
			for(IItemDataSourceComValidade registro : registrosCST) {
				getPeriodCombo().addItem(registro.getCodigo() + " - " + registro.getDescricao());
			}										
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
	@Override
	public void onAuxFocus(FocusEvent e) throws ExcecaoNegocio {
		getAuxCombo().removeAllItems(); 
		getAuxCombo().addItem("TODOS");
		// PREENCHE COMBO AUX
		IIteradorRegistro registrosCNPJ = null;
		try {
			registrosCNPJ = consultaRegistros.consultarCnpjs(escrituracao);
			for(Registro registro: registrosCNPJ) {
				// Entries take the form "CNPJ - NOME". Any exception while reading fields stops
				// the loop through the catch below.
				getAuxCombo().addItem(registro.getCampo("CNPJ").toString() + " - " + registro.getCampo("NOME"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
