package lanrenor;

/**
 * Campo de seleção do CST (código da situação tributária) na tabela de CSTs do registro I100.
 */
public class CampoSelecaoCst extends CampoSelecaoTabela {

	private static final long serialVersionUID = 1L;
}
