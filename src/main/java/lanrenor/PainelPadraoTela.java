package lanrenor;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Tela padrão: cabeçalho com título e ajuda na linha 0, painel central (GridBagLayout) na linha 1 e
 * painel de botões na linha 2. Subclasses podem retirar e recolocar os painéis com outras
 * restrições.
 */
public class PainelPadraoTela extends JPanel {

	private static final long serialVersionUID = 1L;

	private final PainelCabecalho painelCabecalho = new PainelCabecalho();

	private final JPanel painelCentral = new JPanel(new GridBagLayout());

	private final JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	public PainelPadraoTela() {
		setLayout(new GridBagLayout());
		add(painelCabecalho, restricoes(0, GridBagConstraints.HORIZONTAL, 0));
		// Only the center has vertical weight, so extra height goes to it while the header and
		// buttons keep their preferred height.
		add(painelCentral, restricoes(1, GridBagConstraints.BOTH, 1));
		add(painelBotoes, restricoes(2, GridBagConstraints.HORIZONTAL, 0));
	}

	private GridBagConstraints restricoes(int linha, int preenchimento, double pesoY) {
		GridBagConstraints restricoes = new GridBagConstraints();
		restricoes.gridx = 0;
		restricoes.gridy = linha;
		restricoes.fill = preenchimento;
		// Every row stretches across the full width.
		restricoes.weightx = 1.0;
		restricoes.weighty = pesoY;
		restricoes.insets = new Insets(5, 10, 5, 10);
		return restricoes;
	}

	public PainelCabecalho getPainelCabecalho() {
		return painelCabecalho;
	}

	public JPanel getPainelCentral() {
		return painelCentral;
	}

	public JPanel getPainelBotoes() {
		return painelBotoes;
	}

	/** Adds an empty margin inside the current border, keeping that border. */
	public void setMargens(Insets margens) {
		// With no border yet, only the margin remains. Each call nests one more layer, so margins
		// add up: two calls with 5 give 10.
		setBorder(BorderFactory.createCompoundBorder(getBorder(),
				BorderFactory.createEmptyBorder(margens.top, margens.left, margens.bottom, margens.right)));
	}

	/** The screen's header: the title panel shared with the report screens. */
	public static class PainelCabecalho extends ReportTitlePanel {

		private static final long serialVersionUID = 1L;

		public void exibirTitulo(String titulo, String descricaoAjuda) {
			setTitulo(titulo);
			setDescricaoAjuda(descricaoAjuda);
		}
	}
}
