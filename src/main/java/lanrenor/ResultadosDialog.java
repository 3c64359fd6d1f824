/*
 * Shows a list of ResultadoProcessamento in a table through ResultadoTableModel. Columns 1 to 5
 * get fixed widths, column 5 gets a status renderer, and each row has a tooltip coloured by
 * success. Closing the window or pressing the Fechar button only hides the dialog through fechar.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.table.TableColumnModel;

public class ResultadosDialog extends DialogoTabela {

	private static final long serialVersionUID = 1L;

	private List<ResultadoProcessamento> resultados;
	private ResultadoTableModel modeloTabela;

	/**
	 * Title and help text come from the given ChaveMensagemTela and are passed on to the string
	 * constructor.
	 */
	public ResultadosDialog(JFrame janelaPai, boolean modal, ChaveMensagemTela titulo,
		List<ResultadoProcessamento> listaResultado) {

		this(janelaPai, modal, titulo.getTitulo(), titulo.getDescricaoAjuda(), listaResultado);
	}

	public ResultadosDialog(JFrame janelaPai, boolean modal, String titulo,
		String ajuda, List<ResultadoProcessamento> listaResultado) {

		super(janelaPai, modal, titulo, ajuda);
		// Stored before initialize runs, because initialize builds the table model from this list.
		this.resultados = listaResultado;

		this.addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(WindowEvent e) {
			}

			@Override
			public void windowIconified(WindowEvent e) {
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
			}

			// The closing and closed events both call fechar, which only sets the dialog
			// invisible.
			@Override
			public void windowClosing(WindowEvent e) {
				fechar();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				fechar();
			}

			@Override
			public void windowActivated(WindowEvent e) {
			}
		});

		initialize();
	}

	private void initialize() {

		// Formatando o tamanho da janela
		this.setSize(997, 350);

		this.getPainelBotoes().getBotaoOk().setVisible(false);
		// The base OK button is hidden, and the Cancel button, relabelled Fechar, hides the
		// dialog.
		this.getPainelBotoes().getBotaoCancelar().setText("Fechar");
		this.getPainelBotoes().adicionarAcaoCancelar(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				fechar();
			}
		});

		this.modeloTabela = new ResultadoTableModel(resultados);

		this.getTabela().setModel(modeloTabela);

		TableColumnModel columnModel = this.getTabela().getColumnModel();

		// Column 5 uses RenderizadorStatus and, like columns 1 and 2, gets equal min and max
		// widths, which fixes its size.
		columnModel.getColumn(5).setCellRenderer(
			new RenderizadorStatus());

		columnModel.getColumn(1).setMinWidth(105);
		columnModel.getColumn(1).setMaxWidth(105);

		columnModel.getColumn(2).setMinWidth(105);
		columnModel.getColumn(2).setMaxWidth(105);

		// The date columns 3 and 4 are fixed at 70 pixels.
		columnModel.getColumn(3).setMinWidth(70);
		columnModel.getColumn(3).setMaxWidth(70);

		columnModel.getColumn(4).setMinWidth(70);
		columnModel.getColumn(4).setMaxWidth(70);

		columnModel.getColumn(5).setMinWidth(65);
		columnModel.getColumn(5).setMaxWidth(65);

		getTabela().addMouseMotionListener(new MouseMotionAdapter() {
			
			public void mouseMoved(MouseEvent evt) {
				// The tooltip is rebuilt on each mouse move for the row under the pointer. It
				// shows the row's message in bold, green when isSucesso is true and red otherwise;
				// a row with no message clears the tooltip.
				int linha = getTabela().rowAtPoint(evt.getPoint());
				if (modeloTabela.getMensagem(linha) != null) {
					StringBuilder toolTip =
						new StringBuilder("<html><b><font color=\"");
					if (modeloTabela.isSucesso(linha)) {
						toolTip.append("green");
					} else {
						toolTip.append("red");
					}
					toolTip.append("\">").append(modeloTabela.getMensagem(linha))
							.append("</font></b></html>");
					getTabela().setToolTipText(toolTip.toString());
				} else {
					getTabela().setToolTipText(null);
				}
			}
		});
	}

	protected void fechar() {
		this.setVisible(false);
	}
}
