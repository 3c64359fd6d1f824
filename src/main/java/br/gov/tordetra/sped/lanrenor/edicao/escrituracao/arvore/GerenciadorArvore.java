package br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore;

import br.gov.tordetra.vepxml.edicao.view.arvore.ArvoreEdicao;

/**
 * Dá acesso à árvore de edição da escrituração aberta.
 */
public class GerenciadorArvore {

	private static GerenciadorArvore instancia;

	public static synchronized GerenciadorArvore getInstancia() {
		if (instancia == null) {
			instancia = new GerenciadorArvore();
		}
		return instancia;
	}

	/** The records tree of the open escrituração (ArvoreEscrituracao). */
	public ArvoreEdicao getArvoreEdicao() {
		// Null until getPainel has run once. Each later getPainel replaces the tree returned here.
		return ArvoreEscrituracao.getInstancia().getArvore();
	}
}
