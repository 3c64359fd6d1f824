package br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.vepxml.edicao.view.arvore.ArvoreEdicao;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import lanrenor.ControladorPrincipal;
import lanrenor.ConversorExcecao;
import lanrenor.LocalizadorServicos;

/**
 * Árvore dos registros da escrituração aberta.
 */
public class ArvoreEscrituracao {

	private static ArvoreEscrituracao instancia;

	private ArvoreEdicao arvore;

	public static synchronized ArvoreEscrituracao getInstancia() {
		if (instancia == null) {
			instancia = new ArvoreEscrituracao();
		}
		return instancia;
	}

	/**
	 * A new tree of the open escrituração's stored records, each node under the record it is nested
	 * in (0000 at the top, under a hidden root), each shown as its line of the file; choosing one
	 * shows its record panel (ControladorPrincipal).
	 */
	public Component getPainel() {
		arvore = new ArvoreEdicao();
		// Only EM_EDICAO opens the tree in editing mode. Every other state opens it out of editing
		// mode.
		arvore.setModoEdicao(controlador().getEscrituracaoAtual().getEstado() == EnumEstadoEscrituracao.EM_EDICAO);
		arvore.setRootVisible(false);
		arvore.setShowsRootHandles(true);
		arvore.addTreeSelectionListener(controlador());
		try {
			// atualizar uses arvore, so it can only run once the tree above is built.
			atualizar();
		} catch (ExcecaoAcessoPersistencia e) {
			throw ConversorExcecao.converter(e);
		}
		return arvore;
	}

	/** Reads the tree getPainel made again from the escrituração's database. */
	public void atualizar() throws ExcecaoAcessoPersistencia {
		// The root holds no record. It is hidden, and records whose parent id is null hang under
		// it, so the map must key the top records by null.
		DefaultMutableTreeNode raiz = new DefaultMutableTreeNode();
		adicionarFilhos(raiz, null, controlador().getPainelControle().getPersistencia()
				.obterRegistrosPorPai(controlador().getEscrituracaoAtual().getDescritor()));
		arvore.setModel(new DefaultTreeModel(raiz));
		// With the root hidden, row 0 is the first top-level record. Only that one opens, and
		// deeper levels stay closed.
		arvore.expandRow(0);
	}

	private static ControladorPrincipal controlador() {
		return (ControladorPrincipal) LocalizadorServicos.getInstancia().obter(ControladorPrincipal.class);
	}

	/** The tree getPainel made last. */
	ArvoreEdicao getArvore() {
		return arvore;
	}

	/**
	 * Depth-first: each record's children are added before its next sibling, in the order of the
	 * map's lists.
	 */
	private static void adicionarFilhos(DefaultMutableTreeNode no, Long idPai, Map<Long, List<Registro>> registros) {
		if (registros.containsKey(idPai)) {
			for (Registro registro : registros.get(idPai)) {
				DefaultMutableTreeNode filho = new DefaultMutableTreeNode(registro);
				no.add(filho);
				adicionarFilhos(filho, registro.getId(), registros);
			}
		}
	}
}
