package lanrenor;

/**
 * Exclui a escrituração recebida (argumento 0) e a sua base de dados.
 */
public class ServicoExclusao implements JanelaAguarde.Tarefa {

	@Override
	public void executar(Object[] argumentos) throws Exception {
		throw new UnsupportedOperationException();
	}
}
