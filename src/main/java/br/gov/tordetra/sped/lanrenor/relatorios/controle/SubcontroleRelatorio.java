package br.gov.tordetra.sped.lanrenor.relatorios.controle;

import lanrenor.EstadoTarefa;

/**
 * Controle de uma família de relatórios do ControladorRelatorios; finalizar() encerra a geração
 * que acabou de rodar, para que a próxima comece do zero: esquece os relatórios guardados da
 * família, e o próximo "Gerar relatório" gera de novo com os filtros escolhidos.
 */
public class SubcontroleRelatorio {

	private final EstadoTarefa[] relatorios;

	/**
	 * Package-private: only code in this package creates the families.
	 */
	SubcontroleRelatorio(EstadoTarefa... relatorios) {
		this.relatorios = relatorios;
	}

	/**
	 * Clears only this family's reports; the other families keep theirs. It can be called
	 * repeatedly.
	 */
	public void finalizar() {
		for (EstadoTarefa relatorio : relatorios) {
			relatorio.limparRelatorio();
		}
	}
}
