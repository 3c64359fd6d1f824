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
 * Report panel for deductions, filtered by a CST chosen in the period combo and a CNPJ chosen in
 * the auxiliary combo.
 */
public class DeducoesReportPanel extends AbstractReportPanel {

	protected IPersistencia persistencia;

	private static final long serialVersionUID = 1L;

	private ControladorRelatorios controleRelatorio;

	private EstadoTarefa titulosExibidos;

	/**
	 * The escrituração whose CNPJs onAuxFocus lists.
	 */
	public Escrituracao escrituracao;
	
	private ConsultaRegistros filtroRegistros;

	public DeducoesReportPanel(ControladorRelatorios controleGerarRelatorio, EstadoTarefa titulosExibido, 
			Escrituracao escrituracaoSelecionada, IPersistencia persistenciaEscrituracao) throws ExcecaoNegocio {

		escrituracao = escrituracaoSelecionada;
		persistencia = persistenciaEscrituracao;
		
		titulosExibidos = titulosExibido;
		getTitlePanel().setTitulo(titulosExibidos.getTitulo());
		
		controleRelatorio = controleGerarRelatorio;
		// The filter must exist before the two focus handlers below run, since both read from it.
		filtroRegistros = new ConsultaRegistros(controleGerarRelatorio.getPersistencia(), persistenciaEscrituracao);
		
		// Carrega os CST
		onPeriodFocus(null);
		
		// Carrega cnpj dos itens
		onAuxFocus(null);
		
		// Seta o texto na tela para o usuario
		setPeriodLabel("Selecione o CST:");
		setAuxLabel("Selecione o CNPJ:");
	}

	@Override
	protected void reloadReport() {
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
		// Only the DETALHAMENTO_DEDUCOES_I300 display type produces output; any other value leaves the panel empty.
		if (titulosExibidos == EstadoTarefa.DETALHAMENTO_DEDUCOES_I300) {
			JasperPrint jasperPrint = titulosExibidos.getJasperPrint();
			// A report already held by the display type is shown again without regenerating it;
			// reloadReport clears it first to force a new run.
			if (jasperPrint != null) {
				showReport(jasperPrint);
			} else if (titulosExibidos == EstadoTarefa.DETALHAMENTO_DEDUCOES_I300) {
				runReport(
						controleRelatorio.gerarRelatorioDetalhamentoDeducoesPeriodoI300(null, getAuxCode(), getPeriodCode()), titulosExibidos);
				// Finalizes the shared composition controller after the run so the next report starts
				// from a clean state.
				controleRelatorio.getControleGerarRelatorioComposicaoReceitasDeducoesPeriodo().finalizar();
			}
		}
	}

	@Override
	protected IMostrarProgresso getProgressTarget() {
		return new ProgressoCancelavel(new Dialog(new Frame()), titulosExibidos.getTitulo());
	}

	@Override
	public void onPeriodFocus(FocusEvent e) throws ExcecaoNegocio {
		getPeriodCombo().removeAllItems();
		getPeriodCombo().addItem("TODOS");
		
		List<IItemDataSourceComValidade> registrosCST = null;
		
		try {
			registrosCST= filtroRegistros.consultarCodigos();
			
			for (IItemDataSourceComValidade registro : registrosCST) {
				getPeriodCombo().addItem(registro.getCodigo() + " - " + registro.getDescricao());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	@Override
	public void onAuxFocus(FocusEvent e) throws ExcecaoNegocio {
		getAuxCombo().removeAllItems();
		getAuxCombo().addItem("TODOS");
		
		IIteradorRegistro registrosCNPJ = null;
		
		try {
			registrosCNPJ = filtroRegistros.consultarCnpjs(escrituracao);
			
			for (Registro registro : registrosCNPJ) {
				// Only CNPJ is converted with toString, so a record without that field fails here
				// and the rest of the list is dropped.
				getAuxCombo().addItem(registro.getCampo("CNPJ").toString() + " - " + registro.getCampo("NOME"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
