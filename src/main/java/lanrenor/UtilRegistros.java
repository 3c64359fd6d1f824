package lanrenor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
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

	/** A new record of the layout with these values after its REG, in the layout's order. */
	public static Registro criar(DescritorEscrituracao descritor, String reg, String... valores) {
		Registro registro = new Registro(0L, descritor.getMetadadosRegistro(reg));
		List<Campo> campos = new ArrayList<Campo>();
		for (MetadadosCampo metadados : registro.getMetadadosRegistro().getMetadadosCampos()) {
			campos.add(new Campo(metadados.getNome(), campos.isEmpty() ? reg : valores[campos.size() - 1]));
		}
		registro.setCampos(campos);
		return registro;
	}

	/** The number as the file writes it: that many decimals after a comma. */
	public static String formatar(BigDecimal numero, int decimais) {
		return numero.setScale(decimais, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
	}
}
