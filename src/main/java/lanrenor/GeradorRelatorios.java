/*
 * Builds the establishment list for the combo and the per-CST consolidation report of blocks A, C
 * and F. criarRelatorio reduces the chosen combo texts to CNPJs and returns a report whose
 * deferred query walks each establishment-operation pair of OPERACOES. It sums the operation value
 * and the four PIS/Cofins values into one row per CNPJ and CST_PIS, then hands the rows to the
 * table report in key order.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Gera o relatório de consolidação das operações por CST da escrituração.
 */
public class GeradorRelatorios {

	/** Each block's establishment record, operation record and the operation's value field. */
	private static final String[][] OPERACOES = { { "A010", "A170", "VL_ITEM" }, { "C010", "C170", "VL_ITEM" }, { "F010", "F100", "VL_OPER" } };
	/**
	 * Summed as they are into the columns of the same names.
	 */
	private static final String[] VALORES = { "VL_BC_PIS", "VL_PIS", "VL_BC_COFINS", "VL_COFINS" };
	private static final String[][] COLUNAS = { { "CNPJ", "Estabelecimento" }, { "CST", "CST" }, { "VL_OPER", "Valor das Operações" },
			{ "VL_BC_PIS", "Base de Cálculo do PIS/Pasep" }, { "VL_PIS", "Valor do PIS/Pasep" }, { "VL_BC_COFINS", "Base de Cálculo da Cofins" },
			{ "VL_COFINS", "Valor da Cofins" } };

	private final IPersistencia persistencia;
	private final ControladorRelatorios controlador;

	public GeradorRelatorios(IPersistencia persistencia, ControladorRelatorios controlador) {
		this.persistencia = persistencia;
		this.controlador = controlador;
	}

	/** The establishments (0140), with CNPJ and NOME. */
	public IIteradorRegistro listarEstabelecimentos(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		List<Registro> estabelecimentos = new ArrayList<Registro>();
		// Each match is a one-element array holding the 0140.
		for (Registro[] registro : GeradorRelatorioModelo.consultar(persistencia, "0140")) {
			estabelecimentos.add(registro[0]);
		}
		return GeradorRelatorioModelo.iterador(estabelecimentos);
	}

	/**
	 * The operations of blocks A, C and F (A170, C170, F100) summed by establishment and CST_PIS;
	 * estabelecimentos are the combo's "CNPJ - NOME" items, null for all of them summed together.
	 */
	public GeradorRelatorio criarRelatorio(List<String> estabelecimentos, Escrituracao escrituracao) {
		final Set<String> cnpjs = new HashSet<String>();
		if (estabelecimentos != null) {
			for (String estabelecimento : estabelecimentos) {
				cnpjs.add(estabelecimento.split(" - ")[0]);
			}
		}
		return new GeradorRelatorioModelo("Registros Fiscais - Consolidação das Operações por CST", COLUNAS, controlador.getParametroCabecalhoRodape(), () -> {
			// Keyed by the CNPJ followed by the CST, so rows come out in that text order.
			Map<String, Map<String, Object>> linhas = new TreeMap<String, Map<String, Object>>();
			for (String[] operacao : OPERACOES) {
				for (Registro[] registro : GeradorRelatorioModelo.consultar(persistencia, operacao[0], operacao[1])) {
					// With no filter the CNPJ is not read, so every block's operations merge per
					// CST.
					String cnpj = cnpjs.isEmpty() ? "Todos" : registro[0].getCampo("CNPJ").getValor();
					String cst = registro[1].getCampo("CST_PIS").getValor();
					if (cnpjs.isEmpty() || cnpjs.contains(cnpj)) {
						// Example: two C170 of CNPJ 123 with CST_PIS 01 and values 100 and 50
						// share the key "12301", giving VL_OPER 150.
						Map<String, Object> linha = linhas.computeIfAbsent(cnpj + cst, chave -> new HashMap<String, Object>());
						linha.put("CNPJ", cnpj);
						linha.put("CST", cst);
						// The operation's own value field (VL_ITEM or VL_OPER) goes into the
						// single VL_OPER column; empty fields count as zero.
						linha.merge("VL_OPER", GeradorRelatorioModelo.numero(registro[1], operacao[2]), (a, b) -> ((BigDecimal) a).add((BigDecimal) b));
						for (String valor : VALORES) {
							linha.merge(valor, GeradorRelatorioModelo.numero(registro[1], valor), (a, b) -> ((BigDecimal) a).add((BigDecimal) b));
						}
					}
				}
			}
			return new ArrayList<Map<String, Object>>(linhas.values());
		});
	}
}
