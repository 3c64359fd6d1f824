/*
 * Report panel for the I200 revenue composition report, filtered by a CST code in the period combo
 * and a CNPJ in the auxiliary combo. The constructor fills both combos, and the onPeriodFocus and
 * onAuxFocus overrides refill them on focus. executeReport shows a JasperPrint already stored in
 * the EstadoTarefa. Otherwise it asks ControladorRelatorios to generate one from the two selected
 * codes and then calls finalizar on its period controller. reloadReport clears the stored report
 * first, so that path always regenerates.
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
public class PainelComposicaoReceitasI200  extends AbstractReportPanel{
	protected IPersistencia persistencia ; 

	private static final long serialVersionUID = 1L;
	
	private ControladorRelatorios controleRelatorio;
	private EstadoTarefa titulos;
	public Escrituracao escrituracao;
	private ConsultaRegistros consultaRegistros;
	
    public PainelComposicaoReceitasI200(ControladorRelatorios controleRelatorio, EstadoTarefa titulos, Escrituracao escrituracaoSelecionada, IPersistencia persistenciaEscrituracao) throws ExcecaoNegocio 
    {
    	// The CNPJ lookups use this panel's own escrituracao.
    	this.escrituracao = escrituracaoSelecionada;
    	this.persistencia = persistenciaEscrituracao;
    	this.titulos = titulos;
		paramErrorMessage = this.titulos.getTitulo();
		this.controleRelatorio = controleRelatorio;
		// Queries go through both the report controller's persistence and the escrituracao's
		// persistence.
		consultaRegistros = new ConsultaRegistros(controleRelatorio.getPersistencia(), this.persistencia);		
		// The combos are filled here and again on each focus. The FocusEvent is ignored, so null is allowed.
		onPeriodFocus(null);
		onAuxFocus(null);
		// The inherited period and auxiliary combos are relabelled here, because they hold CST
		// codes and CNPJs.
		setPeriodLabel("Selecione o CST:");
		setAuxLabel("Selecione o CNPJ:");			
    }
	@Override
	protected void reloadReport() { 
		// Clearing the stored report before executeReport forces a new generation. Business errors
		// are printed and handed to GerenciadorErros instead of propagating.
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
        // The panel acts only for COMPOSICAO_RECEITAS_I200. An already generated report is reused rather
        // than regenerated.
        if(titulos == EstadoTarefa.COMPOSICAO_RECEITAS_I200){
        	JasperPrint jasperPrint = titulos.getJasperPrint();  
        	if(jasperPrint != null){
        		showReport(jasperPrint);
        	}
        	else{  
            	if(titulos == EstadoTarefa.COMPOSICAO_RECEITAS_I200){
            		// The first argument is null, then the CNPJ code from the auxiliary combo and
            		// the CST code from the period combo. finalizar runs only after runReport
            		// returns.
            		runReport(controleRelatorio.gerarRelatorioComposicaoReceitasPeriodoI200(null, getAuxCode(), getPeriodCode()), titulos); 
            		controleRelatorio.getControleGerarRelatorioComposicaoReceitasDeducoesPeriodo().finalizar();
            	}    	  
        	}   
        }	
	}    
	@Override
	protected IMostrarProgresso getProgressTarget() {
		// Each call creates a new Dialog with a new owner Frame, titled with the task title.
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
				// Each entry reads "CNPJ - NOME". An exception raised here, for instance a missing
				// CNPJ field, lands in the catch below and ends the fill early.
				getAuxCombo().addItem(registro.getCampo("CNPJ").toString() + " - " + registro.getCampo("NOME"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
