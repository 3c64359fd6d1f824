/*
 * Shows the open escrituração's details as a read-only two-column table, with labels on the left
 * and values on the right. The table sits inside a scroll pane. The constructor swaps the
 * inherited central and button panels for a central panel that holds that scroll pane, plus an
 * empty filler panel below it. Each component is created lazily by its getter on first call and
 * reused after that. A mouse-motion listener shows the file location as a tooltip while the
 * pointer is over that row.
 */
package lanrenor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.JTableHeader;

public class DetalhesEscrituracaoPanel extends PainelPadraoTela {

	private static final long serialVersionUID = 1L;

	private JScrollPane painelScroll = null;
	private JTable tabelaDados = null;
	private EscrituracaoDadosTableModel modeloTabela = null;
	private JPanel painelVazio = null;

	public DetalhesEscrituracaoPanel() {
		inicializarComponentes();
	}

	private void inicializarComponentes() {
		remove(getPainelCentral());
		remove(getPainelBotoes());
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

		/* Cria painel do centro */
		GridBagConstraints constraintsPnlVazio = new GridBagConstraints();
		constraintsPnlVazio.gridx = 0;
		constraintsPnlVazio.fill = GridBagConstraints.BOTH;
		constraintsPnlVazio.weighty = 1.0;
		constraintsPnlVazio.gridy = 2;
		GridBagConstraints constraintsPnlCentral = new GridBagConstraints();
		constraintsPnlCentral.gridx = 0;
		constraintsPnlCentral.gridy = 1;
		constraintsPnlCentral.weightx = 1.0;
		constraintsPnlCentral.weighty = 0;
		constraintsPnlCentral.fill = GridBagConstraints.HORIZONTAL;
		constraintsPnlCentral.insets = new java.awt.Insets(5, 10, 10, 10);
		constraintsPnlCentral.gridwidth = 1;
		GridBagConstraints constraintsPnlTblDadosEscrituracao = new GridBagConstraints();
		constraintsPnlTblDadosEscrituracao.fill = GridBagConstraints.BOTH;
		constraintsPnlTblDadosEscrituracao.gridy = 0;
		constraintsPnlTblDadosEscrituracao.weightx = 1.0;
		constraintsPnlTblDadosEscrituracao.weighty = 1.0;
		constraintsPnlTblDadosEscrituracao.insets = new Insets(10, 10, 10, 10);
		constraintsPnlTblDadosEscrituracao.anchor = GridBagConstraints.NORTH;
		constraintsPnlTblDadosEscrituracao.ipady = 0;
		constraintsPnlTblDadosEscrituracao.gridx = 0;
		// The fixed preferred height of 230 bounds the central panel, so eight rows of 25 pixels
		// scroll inside it rather than growing the panel.
		getPainelCentral().setPreferredSize(new java.awt.Dimension(100, 230));
		getPainelCentral().add(getScrollPane(), constraintsPnlTblDadosEscrituracao);
		this.add(getPainelCentral(), constraintsPnlCentral);
		this.add(getPainelVazio(), constraintsPnlVazio);

		inicializarValores();
	}

	private void inicializarValores() {
		setMargens(new java.awt.Insets(5, 5, 5, 5));
		getPainelCabecalho().exibirTitulo(ChaveMensagemTela.VISUALIZAR_DADOS_ESCRITURACAO.getTitulo(), ChaveMensagemTela.VISUALIZAR_DADOS_ESCRITURACAO.getDescricaoAjuda());
		this.getPainelCabecalho().setPreferredSize(new java.awt.Dimension(556, 65));
	}

	private JScrollPane getScrollPane() {
		if (painelScroll == null) {
			painelScroll = new JScrollPane();
			painelScroll.setViewportView(getTabela());
		}
		return painelScroll;
	}

	private JTable getTabela() {
		if (tabelaDados == null) {
			tabelaDados = new JTable();
			tabelaDados.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			// The model must be set before column 0 is configured, because the column model gets
			// its columns from the table model.
			tabelaDados.setModel(getModeloTabela());
			tabelaDados.getTableHeader().setReorderingAllowed(false);
			tabelaDados.getTableHeader().setResizingAllowed(false);
			// Column 0 uses the header renderer so its label cells look like header cells. Its
			// minimum and maximum widths are both 320, which pins it at that width.
			tabelaDados.getColumnModel().getColumn(0).setCellRenderer(new JTableHeader().getDefaultRenderer());
			tabelaDados.getColumnModel().getColumn(0).setMaxWidth(320);
			tabelaDados.getColumnModel().getColumn(0).setMinWidth(320);
			tabelaDados.setRowHeight(25);
			tabelaDados.setEnabled(true);
			// Replaces the automatic column header, which is not needed because column 0 already
			// carries the labels.
			tabelaDados.setTableHeader(new JTableHeader(null));
			tabelaDados.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent evt) {						
					atualizarTooltip(evt);
				}
			});
		}

		return tabelaDados;
	}

	private void atualizarTooltip(MouseEvent evt) {
		// rowAtPoint returns -1 outside every row, which falls into the else branch and clears the
		// tooltip. Only the location row sets a tooltip, taken from its value column: an absolute
		// path, "NÃO GERADO", or an empty string.
		if( tabelaDados.rowAtPoint(evt.getPoint()) == EscrituracaoDadosTableModel.ROW_LOCALIZACAO){
			tabelaDados.setToolTipText((String)tabelaDados.getValueAt(EscrituracaoDadosTableModel.ROW_LOCALIZACAO, 1));
		}else{
			tabelaDados.setToolTipText(null);
		}
	}


	/**
	 * The model reads the open escrituração once, when it is built, so the panel keeps showing the
	 * one that was open at its first use.
	 */
	private EscrituracaoDadosTableModel getModeloTabela() {
		if (modeloTabela == null) {
			modeloTabela = new EscrituracaoDadosTableModel();
		}
		return modeloTabela;
	}

	private JPanel getPainelVazio() {
		if (painelVazio == null) {
			painelVazio = new JPanel();
		}
		return painelVazio;
	}

}
