/* Stand-in for the maker's edition tree of an escrituração's records, which cannot be had. */
package br.gov.tordetra.vepxml.edicao.view.arvore;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class ArvoreEdicao extends JTree {

	private static final long serialVersionUID = 1L;

	/** Follows the tree's navigation to the record panel it opened. */
	public interface NavegacaoArvoreListener {

		PainelRegistroNavegado getPainelDoRegistroNavegado();
	}

	/** A record panel opened from the tree. */
	public interface PainelRegistroNavegado {

		ControladorRegistro getControlador();
	}

	public interface ControladorRegistro {

		void exibirRegistro(Registro registro, boolean modoEdicao);
	}

	public TreeNode getRaiz() {
		return (TreeNode) getModel().getRoot();
	}

	/** Opens the tree at the first node whose path matches the regular expression. */
	public void abrirArvoreNoRegistro(String expressaoCaminho, boolean selecionar) {
		throw new UnsupportedOperationException();
	}

	public NavegacaoArvoreListener getNavegacaoArvoreListener() {
		throw new UnsupportedOperationException();
	}

	public boolean isModoEdicao() {
		throw new UnsupportedOperationException();
	}
}
