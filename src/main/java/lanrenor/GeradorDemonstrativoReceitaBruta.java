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

	public GeradorRelatorio gerar() {
		throw new UnsupportedOperationException();
	}
}
