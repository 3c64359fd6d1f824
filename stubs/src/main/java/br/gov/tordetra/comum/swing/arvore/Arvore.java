/* Stand-in for the maker's swixml tree component, which cannot be had. */
package br.gov.tordetra.comum.swing.arvore;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree built by swixml from the view's "arvore" tag: each child menu becomes a branch and each
 * menu item a leaf carrying its action command. Selecting a leaf (or pressing Enter on it) sends
 * its command to the action the view names in the "acao" attribute (a class name).
 */
public class Arvore extends JTree {

	private static final long serialVersionUID = 1L;

	private final DefaultMutableTreeNode raiz;

	private String classeAcao;

	private ActionListener acao;

	public Arvore() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		raiz = (DefaultMutableTreeNode) getModel().getRoot();
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				acionar(e.getNewLeadSelectionPath());
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					acionar(getSelectionPath());
				}
			}
		});
	}

	public void setTitulo(String titulo) {
		raiz.setUserObject(titulo);
		((DefaultTreeModel) getModel()).nodeChanged(raiz);
	}

	/** The action is created on first use, so a wrong class name fails there, not silently in swixml. */
	public void setAcao(String classeAcao) {
		this.classeAcao = classeAcao;
		acao = null;
	}

	/** swixml adds each child element here; menus and menu items become nodes, not components. */
	@Override
	protected void addImpl(Component componente, Object restricoes, int indice) {
		if (componente instanceof JMenuItem) {
			raiz.add(criarNo((JMenuItem) componente));
			((DefaultTreeModel) getModel()).reload();
		} else {
			super.addImpl(componente, restricoes, indice);
		}
	}

	private DefaultMutableTreeNode criarNo(JMenuItem item) {
		if (!(item instanceof JMenu)) {
			return new No(item.getText(), item.getActionCommand());
		}
		DefaultMutableTreeNode no = new DefaultMutableTreeNode(item.getText());
		for (Component filho : ((JMenu) item).getMenuComponents()) {
			if (filho instanceof JMenuItem) {
				no.add(criarNo((JMenuItem) filho));
			}
		}
		return no;
	}

	private void acionar(TreePath caminho) {
		if (classeAcao != null && caminho != null && caminho.getLastPathComponent() instanceof No) {
			if (acao == null) {
				try {
					acao = (ActionListener) Class.forName(classeAcao).newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("Ação da árvore inválida: " + classeAcao, e);
				}
			}
			acao.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					((No) caminho.getLastPathComponent()).comando));
		}
	}

	private static class No extends DefaultMutableTreeNode {

		private static final long serialVersionUID = 1L;

		private final String comando;

		No(String texto, String comando) {
			super(texto, false);
			this.comando = comando;
		}
	}
}
