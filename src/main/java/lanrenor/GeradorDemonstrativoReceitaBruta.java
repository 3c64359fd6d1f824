/*
 * Builds the consolidated gross-revenue contribution report as a six-column table report. Its
 * header and footer data come from the report controller, and its rows come from the open
 * escrituração's P200 records.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;

/**
 * Gera o demonstrativo consolidado da contribuição sobre o valor da receita bruta.
 */
public class GeradorDemonstrativoReceitaBruta {

	private final IPersistencia persistencia;
	private final ControladorRelatorios controlador;

	public GeradorDemonstrativoReceitaBruta(IPersistencia persistencia, ControladorRelatorios controlador) {
		this.persistencia = persistencia;
		this.controlador = controlador;
	}

	/** One row per P200. */
	public GeradorRelatorio gerar() {
		// Each pair maps a P200 field to its heading; the query is deferred until the report is
		// generated.
		return new GeradorRelatorioModelo("Contribuição Sobre o Valor da Receita Bruta - Demonstrativo Consolidado", new String[][] {
				{ "PER_REF", "Período de Referência" }, { "COD_REC", "Código da Receita" }, { "VL_TOT_CONT_APU", "Contribuição Apurada" },
				{ "VL_TOT_AJ_REDUC", "Ajustes de Redução" }, { "VL_TOT_AJ_ACRES", "Ajustes de Acréscimo" }, { "VL_TOT_CONT_DEV", "Contribuição Devida" } },
				controlador.getParametroCabecalhoRodape(), () -> GeradorRelatorioModelo.linhas(persistencia, "P200"));
	}
}
