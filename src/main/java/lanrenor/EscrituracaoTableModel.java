/*
 * Presents a list of Escrituracao as a read-only JTable model, one escrituracao per row.
 * getValueAt maps each COL_ constant to a getter of that row's entity, formatting the CNPJ and
 * showing the state description. removerLinha deletes from the same list the model reads and
 * notifies listeners.
 */
package lanrenor;

import br.gov.tordetra.comum.util.Formatador;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.util.Date;
import java.util.List;

public class EscrituracaoTableModel extends BaseTableModel<Escrituracao> {

	private static final long serialVersionUID = 1L;

	public static final int COL_CONTRIBUINTE = 0;

	public static final int COL_CNPJ = 1;
	
	public static final int COL_SCP = 2;

	public static final int COL_DATA_INICIAL = 3;

	public static final int COL_DATA_FINAL = 4;

	public static final int COL_TIPO = 5;
	
	public static final int COL_ESTADO = 6;

	/**
	 * The HTML headers let Swing centre the text and, for Contribuinte, pad the header with blank
	 * lines. The index of each name must match the COL_ constant of its column.
	 */
	String[] nomesColunas = { "<html> <br> Contribuinte <br><br> </html>", "<html><center>CNPJ</center></html>", "<html><center>SCP</center></html>",
								"<html><center>Data Inicial</center></html>", "<html><center>Data Final</center></html>",
								"<html><center>Tipo</center></html>", "<html><center>Estado</center></html>" };

	/**
	 * Date for columns 3 and 4 lets JTable pick its date renderer for the initial and final dates.
	 */
	Class[] classesColunas = { String.class, String.class, String.class, Date.class, Date.class, String.class, String.class, String.class };

	private List<Escrituracao> escrituracoes;

	/**
	 * The list is kept by reference, so rows removed here also disappear from the caller's list.
	 */
	public EscrituracaoTableModel(List<Escrituracao> escrituracoes) {
		this.escrituracoes = escrituracoes;
	}

	/**
	 * The row is removed from the list before the event fires, so the view sees the new size when
	 * it reacts. An out-of-range index throws from List.remove.
	 */
	public void removerLinha(int linha) {
		escrituracoes.remove(linha);
		this.fireTableRowsDeleted(linha, linha);
	}

	public int getRowCount() {
		return escrituracoes.size();
	}

	public int getColumnCount() {
		return nomesColunas.length;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(int col) {
		return classesColunas[col];
	}

	public String getColumnName(int col) {
		return nomesColunas[col];
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Object getValueAt(int row, int col) {
		Escrituracao escrituracao = escrituracoes.get(row);
		switch (col) {
		case COL_CONTRIBUINTE:
			return escrituracao.getNomeContribuinte();
		case COL_CNPJ:
			return Formatador.formatarCnpj(escrituracao.getCnpj());
		case COL_SCP:
			return escrituracao.getCod_scp();
		case COL_DATA_INICIAL:
			return escrituracao.getDataInicial();
		case COL_DATA_FINAL:
			return escrituracao.getDataFinal();
		case COL_TIPO:
			return escrituracao.getTipoEscrituracao();
		case COL_ESTADO:
			return escrituracao.getEstado().getDescricao();
		default:
			// Columns outside the seven constants yield null.
			return null;
		}
	}
	
	@Override
	public Escrituracao getEscrituracao(int row) {
		return escrituracoes.get(row);
	}
}
