/*
 * Enables, disables, shows and hides entries of the platform's main menu bar and toolbar,
 * depending on whether an escrituracao is being configured and on its state. restaurarMenus and
 * configurarMenus both delegate to one routine. That routine looks up the "menubar" and "toolbar"
 * components through the platform's Swing engine and reaches their children by fixed positions
 * held in the constants. A single shared instance is created lazily.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class GerenciadorMenusEscrituracao {

	/**
	 * Each constant is a child position inside the menu bar, the main menu or the toolbar, so it
	 * must follow the order in which those components are laid out. Some constants share a value
	 * because they index different containers.
	 */
	public static final int MENU_PRINCIPAL = 0;
	public static final int MENU_TRANSMISSAO = 1;
	public static final int ITEM_MENU_FORA_EDICAO = 2;
	public static final int MENU_FERRAMENTAS = 3;
	public static final int MENU_AJUDA = 4;
	public static final int ITEM_MENU_EM_EDICAO = 4;
	public static final int BOTAO_EDICAO_IMPORTADA = 4;
	public static final int ITEM_MENU_EDICAO_IMPORTADA = 6;
	public static final int BOTAO_FORA_EDICAO = 6;
	public static final int BOTAO_EM_EDICAO = 3;
	public static final int BOTAO_FECHAR = 7;
	public static final int ITEM_MENU_FECHAR = 9;

	private static GerenciadorMenusEscrituracao instancia;


	/**
	 * The instance is created on the first call; synchronized makes concurrent first callers
	 * receive the same object.
	 */
	public static synchronized GerenciadorMenusEscrituracao getInstancia() {
		if (instancia == null) {
			instancia = new GerenciadorMenusEscrituracao();
		}
		return instancia;
	}


	/**
	 * With no escrituracao and configurar false, the general entries are enabled again and the
	 * close entries are hidden. Because escrituracao is null, the out-of-edit entries are also
	 * hidden.
	 */
	public void restaurarMenus() {
		aplicarEstadoMenus(null, false);
	}


	/**
	 * With configurar true, the general entries are disabled and the close entries are shown; the
	 * escrituracao state then decides which state-specific entries come back on.
	 */
	public void configurarMenus(Escrituracao escrituracao) {
		aplicarEstadoMenus(escrituracao, true);
	}


	private void aplicarEstadoMenus(Escrituracao escrituracao, boolean configurar) {

		JMenuBar barraMenu = (JMenuBar) PlataformaPPGD.getPlataforma().getSwingEngine().find("menubar");
		JToolBar toolbar = (JToolBar) PlataformaPPGD.getPlataforma().getSwingEngine().find("toolbar");
		JMenu menu = barraMenu.getMenu(MENU_PRINCIPAL);
		JMenu menuAjuda = barraMenu.getMenu(MENU_AJUDA);

		// The loop stops one short of the last item, so that item keeps its state. For example,
		// with ten items, indices 0 to 8 are set to !configurar, and index 9 (ITEM_MENU_FECHAR) is
		// handled separately below.
		for (int i = 0; i < menu.getItemCount() - 1; i++) {
			menu.getMenuComponent(i).setEnabled(!configurar);
		}

		barraMenu.getMenu(MENU_TRANSMISSAO).setEnabled(!configurar);
		barraMenu.getMenu(2).setEnabled(!configurar);
		barraMenu.getMenu(MENU_FERRAMENTAS).setEnabled(!configurar);
			menu.getMenuComponent(ITEM_MENU_FECHAR).setVisible(configurar);
			menu.getMenuComponent(ITEM_MENU_FECHAR).setEnabled(configurar);

		// Like the menu loop, this leaves the last toolbar component untouched. The close button
		// at BOTAO_FECHAR is set afterwards so that it follows configurar rather than the loop's
		// value.
		for (int i = 0; i < toolbar.getComponentCount() - 1; i++) {
			toolbar.getComponentAtIndex(i).setEnabled(!configurar);
		}

		toolbar.getComponentAtIndex(BOTAO_FECHAR).setVisible(configurar);
		toolbar.getComponentAtIndex(BOTAO_FECHAR).setEnabled(configurar);

		// Out-of-edit entries are shown only while configuring an escrituracao whose state is not
		// EM_EDICAO; in every other case, restore included, they are hidden.
		if (escrituracao != null && escrituracao.getEstado() != EnumEstadoEscrituracao.EM_EDICAO && configurar) {
			toolbar.getComponentAtIndex(BOTAO_FORA_EDICAO).setVisible(true);
			toolbar.getComponentAtIndex(BOTAO_FORA_EDICAO).setEnabled(true);

			menu.getMenuComponent(ITEM_MENU_FORA_EDICAO).setVisible(true);
			menu.getMenuComponent(ITEM_MENU_FORA_EDICAO).setEnabled(true);

		} else {
			toolbar.getComponentAtIndex(BOTAO_FORA_EDICAO).setVisible(false);
			toolbar.getComponentAtIndex(BOTAO_FORA_EDICAO).setEnabled(false);

			menu.getMenuComponent(ITEM_MENU_FORA_EDICAO).setVisible(false);
			menu.getMenuComponent(ITEM_MENU_FORA_EDICAO).setEnabled(false);
		}

		if (escrituracao != null && escrituracao.getEstado() == EnumEstadoEscrituracao.EM_EDICAO) {
			toolbar.getComponentAtIndex(BOTAO_EM_EDICAO).setEnabled(true);

			menu.getMenuComponent(ITEM_MENU_EM_EDICAO).setVisible(true);
			menu.getMenuComponent(ITEM_MENU_EM_EDICAO).setEnabled(true);
			menu.getMenuComponent(3).setEnabled(true);
			menu.getMenuComponent(3).setVisible(true);

		} else {
			toolbar.getComponentAtIndex(BOTAO_EM_EDICAO).setEnabled(false);

			menu.getMenuComponent(ITEM_MENU_EM_EDICAO).setVisible(true);
			menu.getMenuComponent(ITEM_MENU_EM_EDICAO).setEnabled(false);
			menu.getMenuComponent(3).setEnabled(false);
			menu.getMenuComponent(3).setVisible(true);
		}

		// On restore with no matching state, nothing is set here, because the loops above have
		// already enabled these positions.
		if (escrituracao != null && (escrituracao.getEstado() == EnumEstadoEscrituracao.EM_EDICAO
				|| escrituracao.getEstado() == EnumEstadoEscrituracao.IMPORTADA)) {
			menu.getMenuComponent(ITEM_MENU_EDICAO_IMPORTADA).setEnabled(true);
			toolbar.getComponentAtIndex(BOTAO_EDICAO_IMPORTADA).setEnabled(true);
		} else if (configurar) {
			menu.getMenuComponent(ITEM_MENU_EDICAO_IMPORTADA).setEnabled(false);
			toolbar.getComponentAtIndex(BOTAO_EDICAO_IMPORTADA).setEnabled(false);

		}

		// The first two help-menu entries are enabled on every call, whether configuring or
		// restoring.
		menuAjuda.getMenuComponent(0).setEnabled(true);
		menuAjuda.getMenuComponent(1).setEnabled(true);


	}

}
