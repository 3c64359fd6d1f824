package lanrenor;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Diálogo com o título e a ajuda no topo, uma tabela no centro e os botões inferiores.
 */
public class DialogoTabela extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The subclass replaces this table's model with its own.
	 */
	private JTable tabela = new JTable();

	private BotoesInferiores painelBotoes = new BotoesInferiores();

	public DialogoTabela(JFrame janelaPai, boolean modal, String titulo, String ajuda) {
		super(janelaPai, titulo, modal);
		ReportTitlePanel painelTitulo = new ReportTitlePanel();
		painelTitulo.setTitulo(titulo);
		painelTitulo.setDescricaoAjuda(ajuda);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(painelTitulo, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(tabela), BorderLayout.CENTER);
		getContentPane().add(painelBotoes, BorderLayout.SOUTH);
	}

	/** Centraliza sobre a janela pai ao exibir, já com o tamanho final. */
	@Override
	public void setVisible(boolean visivel) {
		// The position is worked out from the current size, so callers should size the dialog
		// before showing it. Hiding it leaves its position unchanged.
		if (visivel) {
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visivel);
	}

	public JTable getTabela() {
		return tabela;
	}

	public BotoesInferiores getPainelBotoes() {
		return painelBotoes;
	}
}
