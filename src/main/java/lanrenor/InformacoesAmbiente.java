package lanrenor;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Informações da máquina e do usuário em que a aplicação executa.
 */
public class InformacoesAmbiente {

	public static String getNomeMaquina() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// A host name that cannot be resolved is reported as "desconhecida" instead of
			// failing.
			return "desconhecida";
		}
	}

	public static String getNomeUsuario() {
		return System.getProperty("user.name");
	}

	public static String getIdUsuario() {
		return getNomeUsuario() + "@" + getNomeMaquina();
	}

	public static String getArquitetura() {
		// Returns null when the running JVM does not define this property.
		return System.getProperty("sun.arch.data.model");
	}

	public static String getSistemaOperacional() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	/** The descriptor's id and version go on the status bar when the system property exibirDetalhesDescritor is true. */
	public static boolean isExibirDetalhesDescritor() {
		// True only when the property's text is "true", ignoring case. An absent property gives
		// false.
		return Boolean.getBoolean("exibirDetalhesDescritor");
	}
}
