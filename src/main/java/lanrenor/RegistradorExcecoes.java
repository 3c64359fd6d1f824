package lanrenor;

import java.util.logging.Level;

/**
 * Base do tratamento de erros: obtém a mensagem que descreve uma exceção e registra no log as que
 * são apenas informadas ao usuário.
 */
public class RegistradorExcecoes {

	public static RegistradorExcecoes getInstancia() {
		// Callers get the GerenciadorErros instance, so any override there applies to registrar
		// and obterMensagem.
		return GerenciadorErros.getInstancia();
	}

	public void registrar(Exception e) {
		FabricaLogger.getLogger().log(Level.WARNING, obterMensagem(e), e);
	}

	/** The exception's own message, or its class name when it has none. */
	protected String obterMensagem(Throwable e) {
		// For example, a NullPointerException with no message gives
		// "java.lang.NullPointerException".
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
