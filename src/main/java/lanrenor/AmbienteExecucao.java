package lanrenor;

/**
 * Modo de execução da aplicação.
 */
public class AmbienteExecucao {

	/** The test build is run with the system property modoTeste set to true. */
	public static boolean isModoTeste() {
		// True only when the property equals "true", ignoring case. An absent property or any
		// other value gives false.
		return Boolean.getBoolean("modoTeste");
	}
}
