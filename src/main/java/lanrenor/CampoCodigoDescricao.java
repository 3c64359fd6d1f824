/*
 * Joins the code editor inherited from JEditCampo with a read-only description box and a "..."
 * button. The description is looked up again in the options model whenever the field's information
 * changes or a new model is set. The button opens a popup table of the options. Clicking a row
 * writes its code into the information, which refreshes the description through the property
 * listener, and then asks for validation.
 */
package lanrenor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.ppgd.negocio.Alfa;

/**
 * Campo de código com a descrição da opção ao lado e um botão que abre a lista de opções (código
 * e descrição); escolher uma linha da lista preenche o código.
 */
public class CampoCodigoDescricao extends JEditCampo {

	private static final long serialVersionUID = 1L;

	private final JTextField txtDescricao = new JTextField();
	private final JButton botaoOpcoes = new JButton("...");
	/**
	 * Starts as an empty model, so lookups made before setTableModelOpcoes find no rows and leave
	 * the description blank.
	 */
	private TableModel opcoes = new ModeloTabelaOpcoes(Collections.<String, String>emptyMap());
	/**
	 * Package-visible so CampoSelecaoTabela can replace it. The default gives a 400-pixel list
	 * with columns of 60 and 320, no horizontal offset and ten visible rows.
	 */
	ConfiguradorLayoutCampo configurador = new ConfiguradorLayoutCampo(400, 60, 320, 0, 10);

	public CampoCodigoDescricao() {
		super(new Alfa(""), 8);
		// The editor is taken out and added again with the WEST constraint, leaving CENTER to the
		// description and EAST to the button.
		remove(editor);
		add(editor, BorderLayout.WEST);
		add(txtDescricao, BorderLayout.CENTER);
		add(botaoOpcoes, BorderLayout.EAST);
		txtDescricao.setEditable(false);
		botaoOpcoes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exibirOpcoes();
			}
		});
		getInformacao().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evento) {
				atualizarDescricao();
			}
		});
	}

	public void setTableModelOpcoes(ModeloTabelaOpcoes modelo) {
		opcoes = modelo;
		atualizarDescricao();
	}

	public JTextField getTxtCodigo() {
		return editor;
	}

	public JTextField getTxtDescricao() {
		return txtDescricao;
	}

	@Override
	public void setEnabled(boolean habilitado) {
		super.setEnabled(habilitado);
		botaoOpcoes.setEnabled(habilitado);
	}

	private void atualizarDescricao() {
		String codigo = getInformacao().asString();
		String descricao = "";
		// Compares the code with each row's column 0 as text. With duplicate codes the last
		// matching row wins, and a code that matches no row gives an empty description.
		for (int linha = 0; linha < opcoes.getRowCount(); linha++) {
			if (codigo.equals(String.valueOf(opcoes.getValueAt(linha, 0)))) {
				descricao = String.valueOf(opcoes.getValueAt(linha, 1));
			}
		}
		txtDescricao.setText(descricao);
	}

	private void exibirOpcoes() {
		final JTable tabela = new JTable(opcoes);
		tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabela.getColumnModel().getColumn(0).setPreferredWidth(configurador.larguraCodigo);
		tabela.getColumnModel().getColumn(1).setPreferredWidth(configurador.larguraDescricao);
		final JPopupMenu lista = new JPopupMenu();
		JScrollPane rolagem = new JScrollPane(tabela);
		// The height fits the visible rows plus one for the header, with 4 pixels to spare. With
		// 10 rows and JTable's default row height of 16, that is 11 × 16 + 4 = 180.
		rolagem.setPreferredSize(new Dimension(configurador.largura,
				(configurador.linhasVisiveis + 1) * tabela.getRowHeight() + 4));
		lista.add(rolagem);
		tabela.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int linha = tabela.rowAtPoint(e.getPoint());
				// rowAtPoint gives -1 for a click below the last row, and such clicks are ignored.
				if (linha >= 0) {
					lista.setVisible(false);
					getInformacao().setConteudo(String.valueOf(opcoes.getValueAt(linha, 0)));
					chamaValidacao();
				}
			}
		});
		// The popup opens just under the field (y equals its height), moved right by the
		// configured offset.
		lista.show(this, configurador.deslocamento, getHeight());
	}
}
