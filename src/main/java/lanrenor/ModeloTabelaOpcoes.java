/*
 * Read-only table model over a map of options, copied once at construction into a list of entries
 * sorted by code.
 */
package lanrenor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/**
 * Opções de um campo: código na coluna 0 e descrição na coluna 1, em ordem de código.
 */
public class ModeloTabelaOpcoes extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] NOMES_COLUNAS = { "Código", "Descrição" };

	private List<Map.Entry<String, String>> opcoes;

	public ModeloTabelaOpcoes(Map<String, String> opcoes) {
		// The TreeMap sorts codes as strings, so "10" comes before "9"; later changes to the
		// caller's map do not reach the table.
		this.opcoes = new ArrayList<Map.Entry<String, String>>(new TreeMap<String, String>(opcoes).entrySet());
	}

	public int getRowCount() {
		return opcoes.size();
	}

	public int getColumnCount() {
		return NOMES_COLUNAS.length;
	}

	@Override
	public String getColumnName(int coluna) {
		return NOMES_COLUNAS[coluna];
	}

	public Object getValueAt(int linha, int coluna) {
		Map.Entry<String, String> opcao = opcoes.get(linha);
		// Any column other than 0 returns the description.
		return coluna == 0 ? opcao.getKey() : opcao.getValue();
	}
}
