package br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore;

import java.awt.Component;

/**
 * Árvore dos registros da escrituração aberta.
 */
public class ArvoreEscrituracao {

	private static ArvoreEscrituracao instancia;

	public static synchronized ArvoreEscrituracao getInstancia() {
		if (instancia == null) {
			instancia = new ArvoreEscrituracao();
		}
		return instancia;
	}

	public Component getPainel() {
		throw new UnsupportedOperationException();
	}
}
