package lanrenor;

/**
 * Importa a escrituração de um arquivo, validando-a com as opções e os limites dados.
 */
public class ServicoImportacao {

	public void importar(String arquivo, OpcoesValidacao opcoes, JanelaProgresso progresso, int maximoErros,
			int maximoAdvertencias) {
		throw new UnsupportedOperationException();
	}
}
