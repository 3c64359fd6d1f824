/*
 * Swing table model that shows a list of DadosBlocoI records, one per row, across seven columns.
 * Only the first column, a Boolean selection flag, is editable, and an edit writes straight into
 * the record in the list passed to the constructor.
 */
package lanrenor;

import br.gov.tordetra.comum.util.FormatadorValor;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.gerador.blocoi.DadosBlocoI;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class TabelaDadosBlocoI extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * These indices must match positions in nomesColunas and classesColunas; adding or moving a
	 * column means changing all three together.
	 */
	public static final int COLUNA_SELECAO = 0;
	public static final int COLUNA_CODIGO = 1;
	private static final int COLUNA_VALOR = 2;
	public static final int COLUNA_CST = 3;
	public static final int COLUNA_CAMPO = 4;
	private static final int COLUNA_CONTA = 5;
	private static final int COLUNA_INFO_COMPLEMENTAR = 6;

	private String[] nomesColunas = { "Selecione", "Código Tabelas 7.1.1-7.1.2 / 7.1.3-7.1.4", "Valor", "CST", "Campo I100",
			"Conta Contábil", "Inf. Complementar" };
	private Class<?>[] classesColunas = { Boolean.class, String.class, BigDecimal.class, String.class, String.class, String.class,
			String.class };
	private List<DadosBlocoI> dados;

	/**
	 * A null list is rejected here, which lets the rest of the model read dados without checking
	 * it.
	 */
	public TabelaDadosBlocoI(List<DadosBlocoI> dados) {
		if (dados == null) {
			throw new IllegalArgumentException("Lista de dados nula");
		}
		this.dados = dados;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return classesColunas[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return nomesColunas.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return nomesColunas[columnIndex];
	}

	@Override
	public int getRowCount() {
		if (dados != null) {
			return dados.size();
		}
		return 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		// A row index at or past the list size returns null instead of throwing.
		if (rowIndex >= dados.size()) {
			return null;
		}

		DadosBlocoI reg = dados.get(rowIndex);
		switch (columnIndex) {
		case COLUNA_SELECAO:
			return reg.getSelecao();
		case COLUNA_CODIGO:
			// The two codes are joined with a slash, so "A" and "B" give "A/B"; a null part prints
			// as "null".
			return reg.getCodDet() + "/" + reg.getCodComp();
		case COLUNA_VALOR:
			// getVlrComp must not be null, since toString is called on it before formatting.
			return FormatadorValor.formatar(reg.getVlrComp().toString(), true);
		case COLUNA_CST:
			return reg.getCst();
		case COLUNA_CAMPO:
			return reg.getNumCampo();
		case COLUNA_CONTA:
			return reg.getCodCta();
		case COLUNA_INFO_COMPLEMENTAR:
			return reg.getInfComp();
		}
		
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == COLUNA_SELECAO;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		// Writes outside column 0 or past the last row are ignored; the value is cast to Boolean.
		if(row >= dados.size() || col > COLUNA_SELECAO) {
			return;
		}
		DadosBlocoI reg = dados.get(row);
		reg.setSelecao((Boolean)value);
		// Notifying listeners makes the table redraw the changed check box.
		this.fireTableCellUpdated(row, col);
		return;
	}
	
	

}
