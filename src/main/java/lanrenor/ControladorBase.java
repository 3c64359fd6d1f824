package lanrenor;

/**
 * Base dos controladores da edição: a escrituração em trabalho e o tratamento de erros.
 */
public abstract class ControladorBase {

	/**
	 * The shared singletons are taken once, when each controller is built.
	 */
	protected ContextoEscrituracao contexto = ContextoEscrituracao.getInstancia();
	protected TratadorExcecoes tratadorErros = GerenciadorErros.getInstancia();

	/** Shows a record panel in the panel area. */
	protected abstract void exibirPainel(PainelRegistro painelRegistro);
}
