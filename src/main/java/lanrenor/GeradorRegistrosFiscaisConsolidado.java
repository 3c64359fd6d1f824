package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;

/**
 * Gera o relatório consolidado dos registros fiscais da escrituração.
 */
public class GeradorRegistrosFiscaisConsolidado {

	private final Escrituracao escrituracao;
	private final IPersistencia persistencia;
	private final ControladorRelatorios controlador;

	public GeradorRegistrosFiscaisConsolidado(Escrituracao escrituracao, IPersistencia persistencia, ControladorRelatorios controlador) {
		this.escrituracao = escrituracao;
		this.persistencia = persistencia;
		this.controlador = controlador;
	}

	/** The operations of all establishments summed by CST. */
	public GeradorRelatorio gerar() {
		return new GeradorRelatorios(persistencia, controlador).criarRelatorio(null, escrituracao);
	}
}
