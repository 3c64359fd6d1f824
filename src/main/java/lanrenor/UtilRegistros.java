package lanrenor;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operações sobre listas de registros.
 */
public class UtilRegistros {

	/** Sorts the records from the top of the hierarchy down, e.g. 0000, C001, C010, C100. */
	public static void ordenarPorHierarquia(List<Registro> registros) {
		final Map<String, String> pais = new HashMap<String, String>();
		for (Registro registro : registros) {
			pais.put(registro.getMetadadosRegistro().getId(), registro.getMetadadosRegistro().getIdPai());
		}
		registros.sort(Comparator.comparingInt(registro -> {
			// How many of the listed records are above it.
			int nivel = 0;
			for (String id = pais.get(registro.getMetadadosRegistro().getId()); pais.containsKey(id); id = pais.get(id)) {
				nivel++;
			}
			return nivel;
		}));
	}
}
