/*
 * Keeps one handle on the platform's main tabbed pane and switches it between two layouts.
 * Escrituração mode shows a Relatórios tab at index 0 and Escrituração at index 1. Contribuinte
 * mode removes index 0, so a single Contribuinte tab remains. The component first found at index 0
 * is kept so it can be put back, and the TabPanelSwitcher listener is reset on each mode change
 * and when the tabs are hidden.
 */
package lanrenor;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class GerenciadorAbas {

	// Atributos da classe
	private static GerenciadorAbas instancia;
	private JTabbedPane abas;
	private TabPanelSwitcher ouvinteAbas;
	private Component componenteRelatorios;

	/**
	 * Built lazily under the class lock; the first call needs the platform to already hold the
	 * "tabbedpaneppgd" component, since the listener is attached to it at once.
	 */
	public static synchronized GerenciadorAbas getInstancia() {

		if (instancia == null) {
			instancia = new GerenciadorAbas();
			instancia.abas =
				(JTabbedPane) PlataformaPPGD.getPlataforma().getComponent("tabbedpaneppgd");
			instancia.ouvinteAbas = new TabPanelSwitcher();
			instancia.abas.addChangeListener(instancia.ouvinteAbas);
			instancia.componenteRelatorios = instancia.abas.getComponent(0);
		}
		return instancia;
	}

	protected JScrollPane getScrollPane(int indiceTabbedPane) {
		return (JScrollPane) abas.getComponentAt(indiceTabbedPane);
	}

	public JScrollPane getPainelRelatorios() {
		return getScrollPane(0);
	}

	public JScrollPane getPainelEscrituracao() {
		return getScrollPane(1);
	}

	/**
	 * Uses index 0, like getPainelRelatorios, because in contribuinte mode the Relatórios tab has
	 * been removed and the Contribuinte tab takes its slot.
	 */
	public JScrollPane getPainelContribuinte() {
		return getScrollPane(0);
	}

	public void exibirModoEscrituracao() {
		if (abas.getTabCount() < 2) {
			abas.add(componenteRelatorios, 0);
		}

		abas.setTitleAt(0, "Relatórios");
		abas.setTitleAt(1, "Escrituração");
		resetar();
		exibir();
	}

	public void exibirModoContribuinte() {
		if (abas.getTabCount() > 1) {
			abas.remove(0);
		}

		abas.setTitleAt(0, "Contribuinte");
		resetar();
		exibir();
	}

	private void exibir() {
		abas.setVisible(true);
	}

	public void ocultar() {

		abas.setVisible(false);
		PlataformaPPGD.getPlataforma().getAreaPaineis().removeAll();
		PlataformaPPGD
				.getPlataforma().getJanelaPrincipal().update(
					PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());

		ouvinteAbas.reset();
	}

	public void resetar() {
		ouvinteAbas.reset();
		abas.setSelectedIndex(0);
	}

	public void selecionarAbaContribuinte() {
		abas.setSelectedIndex(0);
	}

	public void selecionarAbaEscrituracao() {
		abas.setSelectedIndex(1);
	}

	/**
	 * Leaves the Escrituração tab alone in view: selects it and drops the panels kept for the other
	 * tab, whose reports the edition makes stale.
	 */
	public void fecharOutrasAbas() {
		selecionarAbaEscrituracao();
		ouvinteAbas.reset();
		// Assigned after reset so that reset cannot undo it.
		ouvinteAbas.lastIndex = 1;
	}

	public void selecionarAbaPrincipal() {
		abas.setSelectedIndex(0);
	}
}
