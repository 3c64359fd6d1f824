package lanrenor;

/**
 * Operações dos documentos (campo IND_OPER: 0 entrada, 1 saída) como aparecem nos nós da árvore
 * de edição.
 */
public class OperacaoConstantes {

	/**
	 * Display labels only; the records hold 0 or 1 in IND_OPER.
	 */
	public static final String ENTRADA = "Entrada";
	public static final String SAIDA = "Saída";
}
