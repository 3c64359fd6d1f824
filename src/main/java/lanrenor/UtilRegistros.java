package lanrenor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
		// The sort is stable, so records at the same level keep their relative order.
		registros.sort(Comparator.comparingInt(registro -> {
			// How many of the listed records are above it.
			int nivel = 0;
			// Only listed types count as levels. With 0000, C001 and C010 listed, their levels are
			// 0, 1 and 2.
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
			// The first field gets reg, and field i+1 gets valores[i]. For example, criar(d,
			// "M001", "0") gives REG=M001 and IND_MOV=0. Too few values throws; extra values are
			// ignored.
			campos.add(new Campo(metadados.getNome(), campos.isEmpty() ? reg : valores[campos.size() - 1]));
		}
		registro.setCampos(campos);
		return registro;
	}

	/**
	 * The id of the block's opening record (e.g. M001) under the 0000 of the stored records, marked
	 * as a block with data (IND_MOV 0). One made anew stands where the layout's record order puts
	 * it: the records stand in the order of their ids, so each later block is stored again after it.
	 */
	public static long abrirBloco(IPersistencia persistencia, DescritorEscrituracao descritor, Map<Long, List<Registro>> registros, String reg)
			throws ExcecaoAcessoPersistencia {
		// This expects a single root list with the 0000 first.
		long id0000 = registros.get(null).get(0).getId();
		List<Registro> blocos = registros.containsKey(id0000) ? registros.get(id0000) : Collections.<Registro> emptyList();
		for (Registro bloco : blocos) {
			if (bloco.getMetadadosRegistro().getId().equals(reg)) {
				Registro aberto = new Registro(bloco.getId(), bloco.getMetadadosRegistro());
				// The existing block is rewritten with just REG and IND_MOV.
				aberto.setCampos(Arrays.asList(new Campo("REG", reg), new Campo("IND_MOV", "0")));
				persistencia.alterarRegistro(aberto);
				return bloco.getId();
			}
		}
		long id = persistencia.incluirRegistro(criar(descritor, reg, "0"), id0000);
		List<String> ordem = new ArrayList<String>();
		for (MetadadosRegistro metadados : descritor.getMetadadosRegistros()) {
			ordem.add(metadados.getId());
		}
		// Each later block is stored again under the 0000 to get a higher id, its children are
		// moved from the old id to the new one, and only then is the old one deleted.
		for (Registro bloco : blocos) {
			if (ordem.indexOf(bloco.getMetadadosRegistro().getId()) > ordem.indexOf(reg)) {
				persistencia.getExecutor().executar(ChavesPersistencia.moverRegistrosFilhos.name(),
						Arrays.asList(String.valueOf(persistencia.incluirRegistro(bloco, id0000)), String.valueOf(bloco.getId())));
				persistencia.excluirRegistro(bloco.getId());
			}
		}
		return id;
	}

	/** The number as the file writes it: that many decimals after a comma. */
	public static String formatar(BigDecimal numero, int decimais) {
		// HALF_UP rounds "1.005" with 2 decimals to "1,01". toPlainString avoids an exponent, so
		// 1E+3 gives "1000".
		return numero.setScale(decimais, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
	}
}
