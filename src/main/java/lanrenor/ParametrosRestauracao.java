package lanrenor;

/**
 * Parâmetros da restauração de cópias de segurança.
 */
public class ParametrosRestauracao {

	private static ParametrosRestauracao instancia;

	public static synchronized ParametrosRestauracao getInstancia() {
		if (instancia == null) {
			instancia = new ParametrosRestauracao();
		}
		return instancia;
	}
}
