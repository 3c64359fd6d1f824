package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class GerenciadorMenusEscrituracao {

	/**
	 * Indexes into the "menubar" menus and the first menu's items or toolbar components. Some
	 * values are the same on purpose across groups, for example 4 is both MENU_AJUDA and
	 * ITEM_MENU_EM_EDICAO.
	 */
	public static final int MENU_PRINCIPAL = 0;
	public static final int MENU_SEGUNDO = 1;
	public static final int ITEM_MENU_FORA_EDICAO = 2;
	public static final int MENU_QUARTO = 3;
	public static final int MENU_AJUDA = 4;
	public static final int ITEM_MENU_EM_EDICAO = 4;
	public static final int BOTAO_EDICAO_IMPORTADA = 4;
	public static final int ITEM_MENU_EDICAO_IMPORTADA = 6;
	public static final int BOTAO_FORA_EDICAO = 6;
	public static final int BOTAO_EM_EDICAO = 3;
	public static final int BOTAO_EXCLUIR = 7;
	public static final int MENU_INDICE_EXCLUIR = 9;

	private static GerenciadorMenusEscrituracao instancia;


	public static synchronized GerenciadorMenusEscrituracao getInstancia() {
		if (instancia == null) {
			instancia = new GerenciadorMenusEscrituracao();
		}
		return instancia;
	}


	public void restaurarMenus() {
		aplicarEstadoMenus(null, false);
	}


	public void configurarMenus(Escrituracao escrituracao) {
		aplicarEstadoMenus(escrituracao, true);
	}


	/**
	 * configurar=true means a bookkeeping file is open: general items are turned off and the
	 * bookkeeping items are turned on by state. false restores the general items. Indexes are
	 * hardcoded, so the menu and toolbar layout must match them.
	 */
	private void aplicarEstadoMenus(Escrituracao escrituracao, boolean configurar) {

		JMenuBar barraMenu = (JMenuBar) PlataformaPPGD.getPlataforma().getSwingEngine().find("menubar");
		JToolBar toolbar = (JToolBar) PlataformaPPGD.getPlataforma().getSwingEngine().find("toolbar");
		JMenu menu = barraMenu.getMenu(0);
		JMenu menuAjuda = barraMenu.getMenu(4);

		// The loop stops one short of the end, so the last item of the first menu and the last
		// toolbar component are never toggled here.
		for (int i = 0; i < menu.getItemCount() - 1; i++) {
			menu.getMenuComponent(i).setEnabled(!configurar);
		}

		barraMenu.getMenu(1).setEnabled(!configurar);
		barraMenu.getMenu(2).setEnabled(!configurar);
		barraMenu.getMenu(3).setEnabled(!configurar);
			menu.getMenuComponent(9).setVisible(configurar);
			menu.getMenuComponent(9).setEnabled(configurar);

		for (int i = 0; i < toolbar.getComponentCount() - 1; i++) {
			toolbar.getComponentAtIndex(i).setEnabled(!configurar);
		}

		toolbar.getComponentAtIndex(7).setVisible(configurar);
		toolbar.getComponentAtIndex(7).setEnabled(configurar);

		// Item 2 and toolbar 6 are available only while a bookkeeping is open and not EM_EDICAO.
		if (escrituracao != null && escrituracao.getEstado() != EnumEstadoEscrituracao.EM_EDICAO && configurar) {
			toolbar.getComponentAtIndex(6).setVisible(true);
			toolbar.getComponentAtIndex(6).setEnabled(true);

			menu.getMenuComponent(2).setVisible(true);
			menu.getMenuComponent(2).setEnabled(true);

		} else {
			toolbar.getComponentAtIndex(6).setVisible(false);
			toolbar.getComponentAtIndex(6).setEnabled(false);

			menu.getMenuComponent(2).setVisible(false);
			menu.getMenuComponent(2).setEnabled(false);
		}

		// Item 4 and item 3 stay visible in both branches; only their enabled state depends on
		// EM_EDICAO.
		if (escrituracao != null && escrituracao.getEstado() == EnumEstadoEscrituracao.EM_EDICAO) {
			toolbar.getComponentAtIndex(3).setEnabled(true);

			menu.getMenuComponent(4).setVisible(true);
			menu.getMenuComponent(4).setEnabled(true);
			menu.getMenuComponent(3).setEnabled(true);
			menu.getMenuComponent(3).setVisible(true);
			menu.getMenuComponent(3).setEnabled(true);
			menu.getMenuComponent(3).setVisible(true);

		} else {
			toolbar.getComponentAtIndex(3).setEnabled(false);

			menu.getMenuComponent(4).setVisible(true);
			menu.getMenuComponent(4).setEnabled(false);
			menu.getMenuComponent(3).setEnabled(false);
			menu.getMenuComponent(3).setVisible(true);
			menu.getMenuComponent(3).setEnabled(false);
			menu.getMenuComponent(3).setVisible(true);
		}

		// When restoring, with configurar false and no bookkeeping, item 6 and toolbar 4 keep
		// whatever state the general loops above gave them.
		if (escrituracao != null && (escrituracao.getEstado() == EnumEstadoEscrituracao.EM_EDICAO
				|| escrituracao.getEstado() == EnumEstadoEscrituracao.IMPORTADA)) {
			menu.getMenuComponent(6).setEnabled(true);
			toolbar.getComponentAtIndex(4).setEnabled(true);
		} else if (configurar) {
			menu.getMenuComponent(6).setEnabled(false);
			toolbar.getComponentAtIndex(4).setEnabled(false);

		}

		// Help items are always enabled, whatever the state.
		menuAjuda.getMenuComponent(0).setEnabled(true);
		menuAjuda.getMenuComponent(1).setEnabled(true);


	}

}
