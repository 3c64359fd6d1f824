/*
 * Provides a read-only Swing table model for batch processing results, with one row per
 * ResultadoProcessamento in the given list. Its six columns read the taxpayer name, formatted
 * CNPJ, SCP code and period dates from the result's escrituração. The result column returns a
 * shared success or error icon label. isSucesso and getMensagem expose the same per-row result
 * directly.
 */
package lanrenor;

import br.gov.tordetra.comum.util.Formatador;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;

import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

public class ResultadoTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The column indices match the positions in nomesColunas and classesColunas.
	 */
	private static final int COLUNA_CONTRIBUINTE = 0;
	
	private static final int COLUNA_CNPJ = 1;
	
	private static final int COLUNA_SCP = 2;
	
	private static final int COLUNA_DATA_INICIAL = 3;
	
	private static final int COLUNA_DATA_FINAL = 4;
	
	private static final int COLUNA_RESULTADO = 5;
	
	/**
	 * Both icons are loaded once, when the class is initialised.
	 */
	private static final JLabel ICONE_SUCESSO = carregarIcone("/icones/icones_sped/sucesso.png");
	
	private static final JLabel ICONE_ERRO = carregarIcone("/icones/icones_sped/erro.png");
	
	// em ambiente de testes unitarios os icones nao sao carregados
	private static JLabel carregarIcone(String caminho){
		// A /unit.properties resource on the classpath marks the test environment, and both icon
		// constants are then null.
		if(ResultadoTableModel.class.getResource("/unit.properties") != null){
			return null;
		}else{
			ImageIcon imageIcon = new ImageIcon(ResultadoTableModel.class.getResource(caminho));
			return new JLabel(imageIcon);			
		}		
	}
	
	private String[] nomesColunas = new String[] { "Contribuinte", "CNPJ", "SCP", "Data Inicial", "Data Final", "Resultado" };
	
	/**
	 * Declared types match what getValueAt returns: Date for the period columns and JLabel for the
	 * result icon.
	 */
	private Class<?>[] classesColunas = new Class<?>[] { String.class, String.class, String.class, Date.class, Date.class, JLabel.class };

	private List<ResultadoProcessamento> resultados;
	
	public ResultadoTableModel(List<ResultadoProcessamento> listaResultados) {
	
		// A null list is rejected, and the list is kept by reference rather than copied.
		if (listaResultados == null) {
			throw new IllegalArgumentException("Lista de resultados nula");
		}
		
		this.resultados = listaResultados;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return this.classesColunas[columnIndex];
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
		if (resultados != null) {
			return resultados.size();
		}

		return 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	
		// A row index past the end of the list yields null instead of an exception.
		if (rowIndex >= resultados.size()) {
			return null;
		}
		
		ResultadoProcessamento resultado = resultados.get(rowIndex);
		
		switch (columnIndex) {
			case COLUNA_CONTRIBUINTE:
				return resultado.getEscrituracao().getNomeContribuinte();
				
			case COLUNA_CNPJ:
				return Formatador.formatarCnpj(resultado.getEscrituracao().getCnpj());
				
			case COLUNA_SCP:
				return resultado.getEscrituracao().getCod_scp();
				
			case COLUNA_DATA_INICIAL:
				return resultado.getEscrituracao().getDataInicial();
				
			case COLUNA_DATA_FINAL:
				return resultado.getEscrituracao().getDataFinal();
				
			case COLUNA_RESULTADO:
				// The same two static labels are shared by every row.
				if (resultado.isSucesso()) {
					return ICONE_SUCESSO;
				} else {
					return ICONE_ERRO;
				}
				
		}
		
		// A column index outside 0 to 5 also yields null.
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// No cell is ever editable.
		return false;
	}
	
	public boolean isSucesso(int rowIndex) {
		// Unlike getValueAt, this method and getMensagem do no bounds check, so an out-of-range
		// row throws from List.get.
		return resultados.get(rowIndex).isSucesso();
	}
	
	public String getMensagem(int rowIndex) {
		return resultados.get(rowIndex).getMensagem();
	}
}
