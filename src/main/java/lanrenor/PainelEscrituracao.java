package lanrenor;

import br.gov.tordetra.vepxml.validador.resultado.Inconsistencia;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Painel que exibe o resultado de uma escrituração: as inconsistências achadas (registro,
 * linha, campo, mensagem e tipo) ou, sem elas, que não há nenhuma.
 */
public class PainelEscrituracao extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Component componente;

	public PainelEscrituracao(List<Inconsistencia> inconsistencias) {
		this(inconsistencias, null);
	}

	/** With a navigation, choosing an inconsistency (a double click, or the button) hands it over to go to its record. */
	public PainelEscrituracao(final List<Inconsistencia> inconsistencias, final Consumer<Inconsistencia> navegacao) {
		super(new BorderLayout());
		// An empty list shows only a message, with no table and no navigation button.
		if (inconsistencias.isEmpty()) {
			componente = new JLabel("Nenhuma inconsistência foi encontrada.", SwingConstants.CENTER);
		} else {
			DefaultTableModel modelo = new DefaultTableModel(new Object[] { "Registro", "Linha", "Campo", "Mensagem", "Tipo" }, 0);
			for (Inconsistencia inconsistencia : inconsistencias) {
				modelo.addRow(new Object[] { inconsistencia.getRegistro(), inconsistencia.getLinha(), inconsistencia.getCampo(),
						inconsistencia.getMensagem(), inconsistencia.isErro() ? "Erro" : "Advertência" });
			}
			final JTable tabela = new JTable(modelo);
			// Removing the editor keeps cells read-only, so a double click reaches the listener
			// below instead of starting an edit.
			tabela.setDefaultEditor(Object.class, null);
			componente = new JScrollPane(tabela);
			if (navegacao != null) {
				// With no row selected, nothing is handed over. The row index is used as the list
				// index, which holds because rows are added in list order and the table has no
				// sorter.
				final Runnable escolher = () -> {
					if (tabela.getSelectedRow() >= 0) {
						navegacao.accept(inconsistencias.get(tabela.getSelectedRow()));
					}
				};
				tabela.addMouseListener(new MouseAdapter() {

					@Override
					public void mouseClicked(MouseEvent evento) {
						if (evento.getClickCount() == 2) {
							escolher.run();
						}
					}
				});
				JButton botao = new JButton("Ir para o registro");
				botao.addActionListener(evento -> escolher.run());
				JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				botoes.add(botao);
				add(botoes, BorderLayout.SOUTH);
			}
		}
		add(componente, BorderLayout.CENTER);
	}

	/** The panel's content; its callers hide it, and the panel shows it again once placed in a window. */
	public Component getComponente() {
		return componente;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Runs each time the panel becomes displayable, so every placement shows the content
		// again.
		componente.setVisible(true);
	}
}
