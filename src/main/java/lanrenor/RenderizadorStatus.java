package lanrenor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Exibe a célula de situação, cujo valor é um JLabel com o ícone; um valor nulo fica em branco.
 */
public class RenderizadorStatus implements TableCellRenderer {

	public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionada, boolean foco,
			int linha, int coluna) {
		// The cell's own JLabel is returned and changed; any other value, null included, gets a
		// new empty label.
		JLabel rotulo = valor instanceof JLabel ? (JLabel) valor : new JLabel();
		rotulo.setHorizontalAlignment(SwingConstants.CENTER);
		// The label is opaque so the background below is painted and the selection shows.
		rotulo.setOpaque(true);
		rotulo.setBackground(selecionada ? tabela.getSelectionBackground() : tabela.getBackground());
		return rotulo;
	}
}
