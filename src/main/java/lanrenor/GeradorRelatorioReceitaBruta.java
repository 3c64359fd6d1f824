/*
 * Supplies the gross-revenue contribution report: the combo contents (distinct activity codes and
 * establishments) and the report itself, built from the open escrituração's P100 records under
 * their P010. The user's selections arrive as combo texts and are reduced to the code before the
 * dash. They then filter the rows inside the deferred query that gerar runs.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gera a contribuição sobre o valor da receita bruta, por estabelecimento ou por atividade.
 */
public class GeradorRelatorioReceitaBruta {

	private final IPersistencia persistencia;
	private final Map<String, Object> parametroCabecalhoRodape;

	public GeradorRelatorioReceitaBruta(IPersistencia persistencia, Map<String, Object> parametroCabecalhoRodape) {
		this.persistencia = persistencia;
		this.parametroCabecalhoRodape = parametroCabecalhoRodape;
	}

	/** One P100 of each activity code (COD_ATIV_ECON), in the file's order. */
	public IIteradorRegistro consultarAtividades(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		Map<String, Registro> atividades = new LinkedHashMap<String, Registro>();
		// Records come in traversal order, and putIfAbsent on the LinkedHashMap keeps the first
		// P100 of each code at its first position.
		for (Registro[] registro : GeradorRelatorioModelo.consultar(persistencia, "P100")) {
			atividades.putIfAbsent(registro[0].getCampo("COD_ATIV_ECON").getValor(), registro[0]);
		}
		return GeradorRelatorioModelo.iterador(new ArrayList<Registro>(atividades.values()));
	}

	public IIteradorRegistro consultarEstabelecimentos(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		// No controller is passed; listarEstabelecimentos only uses the persistence.
		return new GeradorRelatorios(persistencia, null).listarEstabelecimentos(escrituracao);
	}

	/**
	 * The P100 of the chosen activity codes by establishment ("porEstabelecimento"), or of the
	 * chosen establishments ("CNPJ - NOME") by activity; null when there are none.
	 */
	public RelatorioVisualizacao gerarVisualizacao(List<String> selecionados, Escrituracao escrituracao, String tipoRelatorio) {
		final boolean porEstabelecimento = tipoRelatorio.equals("porEstabelecimento");
		final Set<String> filtro = new HashSet<String>();
		for (String selecionado : selecionados) {
			// Keeps the text before the first " - ": "123 - Loja" gives "123", and a text without
			// the separator is kept whole.
			filtro.add(selecionado.split(" - ")[0]);
		}
		Map<String, Object> parametros = new HashMap<String, Object>(parametroCabecalhoRodape);
		parametros.put("SUBTITULO", porEstabelecimento ? "Demonstração por Estabelecimento" : "Demonstração por Atividades, Produtos e Serviços");
		GeradorRelatorio gerador = new GeradorRelatorioModelo("Contribuição Sobre o Valor da Receita Bruta", new String[][] { { "CNPJ", "Estabelecimento" },
				{ "COD_ATIV_ECON", "Código da Atividade" }, { "VL_REC_ATIV_ESTAB", "Receita Bruta da Atividade" }, { "VL_EXC", "Exclusões" },
				{ "VL_BC_CONT", "Base de Cálculo" }, { "ALIQ_CONT", "Alíquota (%)" }, { "VL_CONT_APU", "Contribuição Apurada" } }, parametros, () -> {
			// Each row joins a P100's fields with those of its P010, which supply the CNPJ column.
			List<Map<String, Object>> linhas = GeradorRelatorioModelo.linhas(persistencia, "P010", "P100");
			// By establishment the selections are activity codes; by activity they are CNPJs.
			linhas.removeIf(linha -> !filtro.contains(linha.get(porEstabelecimento ? "COD_ATIV_ECON" : "CNPJ")));
			// Sorting on the other key groups the rows by it.
			linhas.sort(Comparator.comparing(linha -> (String) linha.get(porEstabelecimento ? "CNPJ" : "COD_ATIV_ECON")));
			return linhas;
		});
		// gerar runs the query that fills the rows, so possuiRegistros is called only after it.
		gerador.gerar();
		return gerador.possuiRegistros() ? new RelatorioVisualizacao(gerador.getJasperPrint()) : null;
	}
}
