/* Stand-in for the maker's edition tree of an escrituração's records, which cannot be had. */
package br.gov.tordetra.vepxml.edicao.view.arvore;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.util.Enumeration;
import java.util.function.Predicate;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ArvoreEdicao extends JTree {

	private static final long serialVersionUID = 1L;

	private boolean modoEdicao;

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

	/**
	 * Opens the tree at the first node whose path matches the regular expression. A node's path is
	 * "id=REG" and the record's line for each record from the top down, e.g.
	 * "id=0000 |0000|...| id=0001 |0001|0|".
	 */
	public void abrirArvoreNoRegistro(String expressaoCaminho, boolean selecionar) {
		DefaultMutableTreeNode no = procurar(candidato -> {
			StringBuilder caminho = new StringBuilder();
			for (Object acima : candidato.getUserObjectPath()) {
				if (acima instanceof Registro) {
					caminho.append(" id=").append(((Registro) acima).getMetadadosRegistro().getId()).append(' ').append(acima);
				}
			}
			return caminho.toString().trim().matches(expressaoCaminho);
		});
		if (no != null) {
			exibir(no, selecionar);
		}
	}

	/** The navigation shows a record by selecting its node (the node holding the record of its id). */
	public NavegacaoArvoreListener getNavegacaoArvoreListener() {
		return () -> () -> (registro, edicao) -> {
			DefaultMutableTreeNode no = procurar(candidato -> ((Registro) candidato.getUserObject()).getId() == registro.getId());
			if (no != null) {
				exibir(no, true);
			}
		};
	}

	/** The first node, in the tree's order, holding a record that meets the condition. */
	private DefaultMutableTreeNode procurar(Predicate<DefaultMutableTreeNode> condicao) {
		for (Enumeration<?> nos = ((DefaultMutableTreeNode) getModel().getRoot()).preorderEnumeration(); nos.hasMoreElements();) {
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) nos.nextElement();
			if (no.getUserObject() instanceof Registro && condicao.test(no)) {
				return no;
			}
		}
		return null;
	}

	private void exibir(DefaultMutableTreeNode no, boolean selecionar) {
		TreePath caminho = new TreePath(no.getPath());
		makeVisible(caminho);
		if (selecionar) {
			setSelectionPath(caminho);
		}
		scrollPathToVisible(caminho);
	}

	/** Whether the records are shown for editing (the escrituração was opened EM_EDICAO). */
	public boolean isModoEdicao() {
		return modoEdicao;
	}

	public void setModoEdicao(boolean modoEdicao) {
		this.modoEdicao = modoEdicao;
	}
}
