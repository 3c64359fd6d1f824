/*
 * Drives the program's windows to open an escrituração the way a user would, then checks what the
 * status bar, the record tree and the data report show, and what closing it restores. Each test
 * stores its escriturações through ServicoEscrituracao first, and @After closes any open one and
 * removes them all. A second test confirms the dialog without choosing and then cancels it.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.FabricaDescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Position;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Test;

public class AbrirEscrituracaoTest {

	/**
	 * A base-36 form of System.nanoTime, put into each contribuinte's name so this run's names
	 * differ from those left by other runs.
	 */
	private final String sufixo = Long.toString(System.nanoTime(), 36);
	/**
	 * Every escrituração stored by criar, so that fecharERemover can remove them.
	 */
	private final List<Escrituracao> criadas = new ArrayList<Escrituracao>();

	@Test
	public void abreUmaDeDuasComRegistrosRelatoriosEDadosEFecha() throws Exception {
		// A second escrituração from another year, so the dialog lists more than one and the
		// selection loop must pick by id.
		criar("52817364000109", 2012);
		final Escrituracao escrituracao = criar("63519827000145", 2015);
		final String nome = escrituracao.getNomeContribuinte();
		final DialogoSelecaoEscrituracao<?> dialogo = abrirSelecao();
		TelaTeste.naTela(() -> {
			JTable tabela = dialogo.getTabela();
			// No break: the row whose id matches is selected. If none matched, nothing would be
			// selected, and OK would give the warning checked in the other test.
			for (int linha = 0; linha < tabela.getRowCount(); linha++) {
				if (((EscrituracaoTableModel) tabela.getModel()).getEscrituracao(linha).getId().equals(escrituracao.getId())) {
					tabela.setRowSelectionInterval(linha, linha);
				}
			}
			dialogo.getPainelBotoes().getBotaoOk().doClick();
			return null;
		});

		// The status bar shows the CNPJ with its punctuation, while the stored value has digits
		// only.
		assertTrue(status(), status().contains("Contribuinte: </b> " + nome + "<b> CNPJ: </b> 63.519.827/0001-45"));
		JTree registros = TelaTeste.componentes(GerenciadorAbas.getInstancia().getPainelEscrituracao(), JTree.class).get(0);
		TreeNode registro0000 = ((TreeNode) registros.getModel().getRoot()).getChildAt(0);
		// Fields that criar leaves unset print empty. DT_INI and DT_FIN come from criar's "0101" +
		// ano and "3101" + ano, so 2015 gives 01012015 and 31012015.
		assertEquals("|0000|||||01012015|31012015|" + nome + "|63519827000145||||||", registro0000.toString());
		assertEquals("|0001|0|", registro0000.getChildAt(0).toString());

		final JTree relatorios = TelaTeste.componentes(GerenciadorAbas.getInstancia().getPainelRelatorios(), JTree.class).get(0);
		TelaTeste.naTela(() -> {
			// getNextMatch finds the first node, from row 0 onward, whose text starts with that
			// prefix.
			relatorios.setSelectionPath(relatorios.getNextMatch("Dados da Escrituração", 0, Position.Bias.Forward));
			return null;
		});
		DetalhesEscrituracaoPanel detalhes = TelaTeste.componentes(TelaTeste.plataforma().getAreaPaineis(), DetalhesEscrituracaoPanel.class).get(0);
		JTable dados = TelaTeste.componentes(detalhes, JTable.class).get(0);
		// Column 1 holds the values. Row 2 is not checked, and row 3 holds the period built from
		// the two dates.
		assertEquals(Arrays.asList(nome, "63.519.827/0001-45", "01/01/2015 a 31/01/2015"),
				Arrays.asList(dados.getValueAt(0, 1), dados.getValueAt(1, 1), dados.getValueAt(3, 1)));

		TelaTeste.comando("fecharEscrituracao");
		// After closing, the status bar goes back to the text it shows with no escrituração open.
		assertTrue(status(), status().startsWith("<html><b>Sistema Público de Escrituração Digital"));
		JMenu menu = ((javax.swing.JMenuBar) TelaTeste.plataforma().getComponent("menubar")).getMenu(0);
		assertTrue(menu.getItem(1).isEnabled());
		assertFalse(menu.getItem(9).isVisible());
		assertFalse(TelaTeste.plataforma().getComponent("tabbedpaneppgd").isVisible());
		assertEquals(0, TelaTeste.plataforma().getAreaPaineis().getComponentCount());
	}

	@Test
	public void confirmarSemEscolhaAvisaECancelarNaoAbreNada() throws Exception {
		final DialogoSelecaoEscrituracao<?> dialogo = abrirSelecao();
		// Queued with invokeLater instead of being run through TelaTeste.naTela, so the test
		// thread stays free to wait for the message the click brings up.
		SwingUtilities.invokeLater(() -> dialogo.getPainelBotoes().getBotaoOk().doClick());
		assertEquals("Nenhuma escrituração selecionada.", TelaTeste.esperarMensagem());
		TelaTeste.naTela(() -> {
			dialogo.getPainelBotoes().getBotaoCancelar().doClick();
			return null;
		});

		assertFalse(controle().isAberta());
		assertTrue(status(), status().startsWith("<html><b>Sistema Público de Escrituração Digital"));
	}

	@After
	public void fecharERemover() throws Exception {
		// Runs even when a test failed midway, so the next test starts with no escrituração open.
		TelaTeste.naTela(() -> {
			if (controle().isAberta()) {
				controle().fechar();
			}
			return null;
		});
		BancoTeste.remover(criadas);
	}

	private static DialogoSelecaoEscrituracao<?> abrirSelecao() throws Exception {
		TelaTeste.comando("abrirEscrituracao");
		return TelaTeste.esperarJanela(DialogoSelecaoEscrituracao.class);
	}

	private static ControleAberturaEscrituracao controle() {
		return (ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class);
	}

	private static String status() throws Exception {
		return TelaTeste.naTela(() -> ((JLabel) TelaTeste.plataforma().getComponent("StatusBar")).getText());
	}

	/** Stores an escrituração of January of that year, as the create dialog does, with its 0000 record. */
	private Escrituracao criar(String cnpj, int ano) throws Exception {
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte("Comércio Abrir " + cnpj + " " + sufixo);
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(0));
		// GregorianCalendar months start at 0, so month 0 with days 1 and 31 is the whole of
		// January.
		escrituracao.setDataInicial(new GregorianCalendar(ano, 0, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(ano, 0, 31).getTime());
		// The layout descriptor is chosen by the final date, so the 0000 gets the metadata of that
		// period's layout.
		Registro registro0000 = new Registro(0L, FabricaDescritorEscrituracao.getInstancia().getDescritor(escrituracao.getDataFinal())
				.getMetadadosRegistro("0000"));
		registro0000.setCampos(Arrays.asList(new Campo("REG", "0000"), new Campo("DT_INI", "0101" + ano), new Campo("DT_FIN", "3101" + ano),
				new Campo("NOME", escrituracao.getNomeContribuinte()), new Campo("CNPJ", cnpj)));
		criadas.add(ServicoEscrituracao.getInstancia().criarEscrituracao(escrituracao, registro0000, null, null, null, null));
		return escrituracao;
	}
}
