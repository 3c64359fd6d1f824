package lanrenor;

import javax.swing.table.AbstractTableModel;

/**
 * Modelo de tabela cujas linhas são objetos do tipo T.
 */
public abstract class BaseTableModel<T> extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/** O objeto exibido na linha informada do modelo. */
	public abstract T getEscrituracao(int linha);
}
