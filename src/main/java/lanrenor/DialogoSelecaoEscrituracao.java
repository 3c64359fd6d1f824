package lanrenor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Tabela de onde o usuário escolhe uma ou mais linhas. Confirmar sem linha selecionada exibe a
 * mensagem de vazio e mantém o diálogo aberto; cancelar ou fechar deixa a seleção nula.
 */
public class DialogoSelecaoEscrituracao<T> extends DialogoTabela {

	private static final long serialVersionUID = 1L;

	private BaseTableModel<T> modelo;

	/**
	 * Stays null until definirMensagemVazia is called.
	 */
	private String mensagemVazia;

	private List<T> selecionadas;

	public DialogoSelecaoEscrituracao(BaseTableModel<T> modelo, JFrame janelaPai, boolean modal, String titulo,
			String ajuda) {
		super(janelaPai, modal, titulo, ajuda);
		this.modelo = modelo;
		getTabela().setModel(modelo);
		getPainelBotoes().setAcaoConfirmar(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmar();
			}
		});
		getPainelBotoes().adicionarAcaoCancelar(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
	}

	private void confirmar() {
		// These are view row indexes, returned in ascending order.
		int[] linhas = getTabela().getSelectedRows();
		if (linhas.length == 0) {
			GerenciadorMensagens.getInstancia().exibirAviso(mensagemVazia);
			return;
		}
		// A new list is made on each confirmation, so earlier selections are not carried over.
		selecionadas = new ArrayList<T>();
		for (int linha : linhas) {
			// Converting to model indexes keeps the right rows when the table is sorted or
			// filtered.
			selecionadas.add(modelo.getEscrituracao(getTabela().convertRowIndexToModel(linha)));
		}
		setVisible(false);
	}

	public void definirMensagemVazia(String mensagem) {
		this.mensagemVazia = mensagem;
	}

	/**
	 * modo is a ListSelectionModel constant, such as SINGLE_SELECTION.
	 */
	public void definirModoSelecao(int modo) {
		getTabela().setSelectionMode(modo);
	}

	/** A primeira linha escolhida, ou null se nada foi escolhido. */
	public T getSelecionada() {
		// The first selected row is the topmost one in the view.
		return selecionadas == null || selecionadas.isEmpty() ? null : selecionadas.get(0);
	}

	/** As linhas escolhidas, ou null se o diálogo foi cancelado ou fechado. */
	public List<T> getSelecionadas() {
		return selecionadas;
	}
}
