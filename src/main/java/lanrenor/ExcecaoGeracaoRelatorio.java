package lanrenor;

/**
 * Falha ao gerar um relatório; a causa guarda o erro original (ExcecaoCancelamento quando o
 * usuário cancelou). Não verificada: os painéis a relançam sem declará-la.
 */
public class ExcecaoGeracaoRelatorio extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is copied from the cause. A null cause throws NullPointerException here.
	 */
	public ExcecaoGeracaoRelatorio(Throwable causa) {
		super(causa.getMessage(), causa);
	}
}
