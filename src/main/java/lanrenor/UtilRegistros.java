package lanrenor;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.util.List;

/**
 * Operações sobre listas de registros.
 */
public class UtilRegistros {

	/** Sorts the records from the top of the hierarchy down, e.g. 0000, C001, C010, C100. */
	public static void ordenarPorHierarquia(List<Registro> registros) {
		throw new UnsupportedOperationException();
	}
}
