package lanrenor;

/**
 * Base do tratamento de erros: obtém a mensagem que descreve uma exceção.
 */
public class RegistradorExcecoes {

	/** The exception's own message, or its class name when it has none. */
	protected String obterMensagem(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
