package br.gov.tordetra.sped.lanrenor.relatorios.controle;

/**
 * Controle de uma família de relatórios do ControladorRelatorios; finalizar() encerra a geração
 * que acabou de rodar, para que a próxima comece do zero.
 */
public class SubcontroleRelatorio {

	public void finalizar() {
		throw new UnsupportedOperationException();
	}
}
