/*
 * Table model for the escrituração details: eight fixed rows and two columns. Column 0 returns the
 * HTML label for the row, and column 1 returns the matching value, formatted from the escrituração
 * captured at construction. The ROW_ constants index both the label array and the value switch.
 */
package lanrenor;

import br.gov.tordetra.comum.util.Formatador;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.File;

import javax.swing.table.AbstractTableModel;

public class EscrituracaoDadosTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * These indices must follow the order of the rotulos entries. The details panel also uses
	 * ROW_LOCALIZACAO to decide where to show its tooltip.
	 */
	public static final int ROW_NOME_CONTRIBUINTE = 0;
	public static final int ROW_CNPJ = 1;
	public static final int ROW_SCP = 2;
	public static final int ROW_PERIODO = 3;
	public static final int ROW_TIPO = 4;
	public static final int ROW_ESTADO = 5;
	public static final int ROW_LOCALIZACAO = 6;
	public static final int ROW_HASH = 7;
	/**
	 * Must equal the number of rotulos entries, because getValueAt indexes that array with every
	 * row up to this count.
	 */
	private static final int QTD_LINHAS = 8;
	Escrituracao escrituracao;
	String[] rotulos = { "<html><b> Nome do Contribuinte: <br></html>", "<html> <b>CNPJ/CPF: <br> </html>", "<html> <b>SCP: <br> </html>", "<html> <b>Período: <br> </html>",
			"<html> <b>Tipo: <br> </html>", "<html> <b>Estado: <br> </html>", "<html> <b>Localização do Arquivo: <br> </html>", "<html> <b>Identificação do arquivo(hash): <br> </html>"};

	Class<?>[] classesColunas = { String.class, String.class };

	public EscrituracaoDadosTableModel() {
		ControleAberturaEscrituracao controleAberturaEscrituracao = (ControleAberturaEscrituracao) LocalizadorServicos
				.getInstancia().obter(ControleAberturaEscrituracao.class);
		// The escrituração is read once from the opening service; later changes to which one is
		// open are not reflected.
		this.escrituracao = controleAberturaEscrituracao.getEscrituracao();
	}

	@Override
	public int getRowCount() {
		return QTD_LINHAS;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (col == 0) {
			return rotulos[row];
		}
		switch (row) {
		case ROW_NOME_CONTRIBUINTE:
			return escrituracao.getNomeContribuinte();
		case ROW_CNPJ:
			return Formatador.formatarCnpj(escrituracao.getCnpj());
		case ROW_SCP:
			return escrituracao.getCod_scp();
		case ROW_PERIODO:
			// Both dates are formatted and joined with " a " into a single period string.
			return Formatador.formatarData(escrituracao.getDataInicial()) + " a "
					+ Formatador.formatarData(escrituracao.getDataFinal());
		case ROW_TIPO:
			return escrituracao.getTipoEscrituracao().getDescricao();
		case ROW_ESTADO:
			return escrituracao.getEstado().getDescricao();
		case ROW_LOCALIZACAO:
			// EM_EDICAO and VALIDADA give an empty string. Any other state gives "NÃO GERADO" when
			// the location is null or blank, and otherwise File.getAbsolutePath of the location,
			// which resolves a relative path against the working directory.
			if (escrituracao.getEstado() == EnumEstadoEscrituracao.EM_EDICAO || escrituracao.getEstado() == EnumEstadoEscrituracao.VALIDADA) {
				return "";
			} else {
				if (escrituracao.getLocalizacaoArquivo() == null || escrituracao.getLocalizacaoArquivo().trim()
						.equals("")) {
					return "NÃO GERADO";
				} else {
					return new File(escrituracao.getLocalizacaoArquivo()).getAbsolutePath();
				}
			}
		case ROW_HASH:
			// The hash uses the same state rule as the location: empty while EM_EDICAO or
			// VALIDADA.
			if (escrituracao.getEstado() == EnumEstadoEscrituracao.EM_EDICAO
					|| escrituracao.getEstado() == EnumEstadoEscrituracao.VALIDADA)
				return "";
			else
				return escrituracao.getHashArquivo();
		}
		// Reached only by rows outside 0 to 7 in column 1.
		return null;
	}

	@Override
	public Class<?> getColumnClass(int col) {
		return classesColunas[col];
	}
}
