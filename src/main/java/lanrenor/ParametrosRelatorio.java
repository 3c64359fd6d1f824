package lanrenor;

import java.util.HashMap;
import java.util.Map;

/**
 * Parâmetros passados aos relatórios impressos a partir do painel da escrituração (nome e valor).
 */
public class ParametrosRelatorio {

	private final Map<String, String> valores = new HashMap<String, String>();

	public void definirValor(String nome, String valor) {
		// A second value under the same name replaces the first.
		valores.put(nome, valor);
	}
}
