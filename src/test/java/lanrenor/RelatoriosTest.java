/*
 * Imports a May 2021 escrituração with two establishments, opens it, and walks the report tree,
 * reading each report's printed text to check its values. `importarEAbrir` writes and imports the
 * file, queues the escrituração for removal and opens it. `abrirRelatorio` then selects a report
 * and waits for its panel, and `textos` optionally applies a filter item and joins all printed
 * texts. `esperar` polls on the event thread every 50 ms for up to 20 s. @After closes the open
 * escrituração and removes the imported ones.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Position;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.After;
import org.junit.Test;

public class RelatoriosTest {

	/**
	 * E1 is the 0000's CNPJ and the first 0140; E2 is the second 0140.
	 */
	private static final String E1 = "47361928000165", E2 = "47361928000246";

	private final String nome = "Relatórios Teste " + Long.toString(System.nanoTime(), 36);
	private final List<Escrituracao> importadas = new ArrayList<Escrituracao>();

	@Test
	public void osSeteRelatoriosMostramOsValoresDaEscrituracao() throws Exception {
		importarEAbrir("|0140||Matriz|" + E1 + "|SP||3550308|||", "|0140||Filial|" + E2 + "|RJ||3304557|||", "|A001|0|", "|A010|" + E1 + "|",
				"|A100|1|0||00|||1||10052021||||||||||||", "|A170|1|S||1000,00||||01|1000,00|1,6500|16,50|01|1000,00|7,6000|76,00|||", "|C001|0|",
				"|C010|" + E1 + "|2|", "|C100|1|0||55|00||2||11052021||||||||||||||||||||",
				"|C170|1|P||||500,00||||||||||||||||||01|500,00|1,6500|||8,25|01|500,00|7,6000|||38,00||",
				"|C170|2|Q||||300,00||||||||||||||||||06||||||06|||||||", "|C010|" + E2 + "|2|", "|C100|1|0||55|00||3||12052021||||||||||||||||||||",
				"|C170|1|P||||200,00||||||||||||||||||01|200,00|1,6500|||3,30|01|200,00|7,6000|||15,20||", "|F001|0|", "|F010|" + E2 + "|",
				"|F100|1|||13052021|400,00|01|400,00|1,6500|6,60|01|400,00|7,6000|30,40||||||", "|M001|0|",
				"|M100|101|0|800,00|1,6500|||13,20|0,00|0,00|0,00|13,20|0|13,20|0,00|",
				"|M200|34,65|13,20|0,00|21,45|0,00|0,00|21,45|0,00|0,00|0,00|0,00|21,45|", "|M210|01|2100,00|2100,00|1,6500|||34,65|0,00|0,00|||34,65|",
				"|P001|0|", "|P010|" + E1 + "|", "|P100|01052021|31052021|5000,00|11111111|5000,00|0,00|5000,00|1,0000|50,00|||", "|P010|" + E2 + "|",
				"|P100|01052021|31052021|3000,00|22222222|3000,00|100,00|2900,00|1,5000|43,50|||", "|P200|052021|93,50|0,00|0,00|93,50|298501|");

		// Filter item 1 limits the report to E1.
		TelaConsolidacaoCst cst = abrirRelatorio("Registros Fiscais", "Por Estabelecimento", TelaConsolidacaoCst.class);
		String texto = textos(cst, 1);
		fecharAbaixoDoRelatorio(cst);
		assertTrue(texto, texto.contains(" CNPJ: 47.361.928/0001-65    Período: 01/05/2021 a 31/05/2021 "));
		// CST 01 for E1 sums the A170's 1000,00 and the C170's 500,00 to 1.500,00. It adds 16,50
		// and 8,25 to get 24,75, and 76,00 and 38,00 to get 114,00.
		assertTrue(texto, texto.contains(" " + E1 + " 01 1.500,00 1.500,00 24,75 1.500,00 114,00 " + E1 + " 06 300,00 0,00 0,00 0,00 0,00 "));
		// The total adds the CST 06 line's 300,00 to 1.500,00, and E2 must not appear.
		assertTrue(texto, texto.contains(" Total 1.800,00 1.500,00 24,75 1.500,00 114,00") && !texto.contains(E2));
		texto = textos(abrirRelatorio("Registros Fiscais", "Consolidado", PainelRelatorio.class), -1);
		// Consolidated, CST 01 also takes E2's C170 of 200,00 and F100 of 400,00. That gives
		// 2.100,00, 24,75 + 3,30 + 6,60 = 34,65 and 114,00 + 15,20 + 30,40 = 159,60.
		assertTrue(texto, texto.contains(" Todos 01 2.100,00 2.100,00 34,65 2.100,00 159,60 Todos 06 300,00 0,00 0,00 0,00 0,00 "));
		texto = textos(abrirRelatorio("Apuração", "Apuração da Contribuição", RelatorioContribuicaoPisPasepPanel.class), -1);
		assertTrue(texto, texto.contains(" 01 2.100,00 2.100,00 1,65 34,65 0,00 0,00 34,65 "));
		texto = textos(abrirRelatorio("Apuração", "Demonstração dos Créditos", PainelDemonstracaoCreditos.class), -1);
		assertTrue(texto, texto.contains(" 101 0 800,00 1,65 13,20 0,00 0,00 13,20 13,20 0,00 "));
		AbstractPainelReceitaBruta receita = abrirRelatorio("Contribuição sobre a Receita Bruta", "Por Estabelecimento", AbstractPainelReceitaBruta.class);
		// Filter item 2 limits the report to E2; its 2.900,00 is 3.000,00 less 100,00.
		texto = textos(receita, 2);
		fecharAbaixoDoRelatorio(receita);
		assertTrue(texto, texto.contains(" " + E2 + " 22222222 3.000,00 100,00 2.900,00 1,50 43,50 ") && !texto.contains("11111111"));
		// Item 0 shows both establishments.
		texto = textos(abrirRelatorio("Contribuição sobre a Receita Bruta", "Por Atividade", AbstractPainelReceitaBruta.class), 0);
		assertTrue(texto, texto.contains(" " + E1 + " 11111111 5.000,00 0,00 5.000,00 1,00 50,00 " + E2 + " 22222222 3.000,00 100,00 2.900,00 1,50 43,50 "));
		texto = textos(abrirRelatorio("Contribuição sobre a Receita Bruta", "Demonstrativo Consolidado", PainelRelatorio.class), -1);
		assertTrue(texto, texto.contains(" 052021 298501 93,50 0,00 0,00 93,50 "));
	}

	@Test
	public void osRelatoriosDoBlocoIMostramOsValoresDaEscrituracao() throws Exception {
		importarEAbrir("|0140||Matriz|" + E1 + "|SP||3550308|||", "|0140||Filial|" + E2 + "|RJ||3304557|||", "|I001|0|", "|I010|" + E1 + "|01||",
				"|I100|1000,00|01|100,00|0,00|900,00|0,6500|5,85|900,00|4,0000|36,00||", "|I200|02|10101|1000,00|311||", "|I300|A1|600,00|311||",
				"|I300|A2|400,00|311||", "|I200|04|20101|100,00|312||", "|I300|D1|100,00|312||", "|I010|" + E2 + "|01||",
				"|I100|200,00|01|0,00|0,00|200,00|0,6500|1,30|200,00|4,0000|8,00||", "|I100|500,00|02|0,00|50,00|450,00|0,6500|2,93|450,00|4,0000|18,00||",
				"|I200|02|10101|500,00|311||", "|I300|A1|500,00|311||", "|I200|05|30101|50,00|313||", "|I300|D2|50,00|313||");

		final RelatorioConsolidacaoCSTDialog cst = abrirRelatorio("Registros Fiscais", "Consolidação das Operações por CST", RelatorioConsolidacaoCSTDialog.class);
		String texto = textos(cst, 0);
		// CST 01 joins E1's I100 of 1000,00 and E2's of 200,00 into 1.200,00, with 5,85 + 1,30 =
		// 7,15 and 36,00 + 8,00 = 44,00. The total then adds E2's CST 02 line: 1.700,00, 7,15 +
		// 2,93 = 10,08 and 44,00 + 18,00 = 62,00.
		assertTrue(texto, texto.contains(" 01 1.200,00 100,00 0,00 1.100,00 7,15 1.100,00 44,00 02 500,00 0,00 50,00 450,00 2,93 450,00 18,00"));
		assertTrue(texto, texto.contains(" Total 1.700,00 100,00 50,00 1.550,00 10,08 1.550,00 62,00"));
		TelaTeste.naTela(() -> {
			for (JComboBox<?> combo : TelaTeste.componentes(cst, JComboBox.class)) {
				// `textos` would set the first combo, so the establishment combo is found by its
				// third item starting with E2. The report is regenerated here, and `textos` is
				// then called with -1.
				if (combo.getItemCount() > 2 && String.valueOf(combo.getItemAt(2)).startsWith(E2)) {
					combo.setSelectedIndex(2);
				}
			}
			for (JButton botao : TelaTeste.componentes(cst, JButton.class)) {
				if ("Gerar relatório".equals(botao.getText())) {
					botao.doClick();
				}
			}
			return null;
		});
		texto = textos(cst, -1);
		// After the filter, only E2's lines appear, so the joined 1.200,00 is gone.
		assertTrue(texto, texto.contains(" 01 200,00 0,00 0,00 200,00 1,30 200,00 8,00 02 500,00 ") && !texto.contains("1.200,00"));
		texto = textos(abrirRelatorio("Bloco I - Registro I200", "Composição das Deduções", RelatorioComposicaoDeducoesI200Dialog.class), 2);
		assertTrue(texto, texto.contains(" Valor Conta Contábil " + E2 + " 02 05 30101 50,00 313 Total 50,00"));
		texto = textos(abrirRelatorio("Bloco I - Registro I300", "Consolidação das Receitas", PainelConsolidacaoReceitasI300.class), -1);
		// A1 joins E1's 600,00 and E2's 500,00 into 1.100,00, and the total adds A2's 400,00.
		assertTrue(texto, texto.contains(" A1 1.100,00 A2 400,00 Total 1.500,00"));
	}

	@Test
	public void semOsRegistrosNaoHaRegistrosParaExibir() throws Exception {
		importarEAbrir();
		// With no records, these two reports show only a message and no panel, hence the null
		// type.
		abrirRelatorio("Apuração", "Apuração da Contribuição", null);
		assertEquals("Não há registros para serem exibidos. \n Relatório: APURAÇÃO DA CONTRIBUIÇÃO PARA O PIS/PASEP", TelaTeste.esperarMensagem());
		String texto = textos(abrirRelatorio("Registros Fiscais", "Consolidado", PainelRelatorio.class), -1);
		// The consolidated report instead opens its panel and prints just this text.
		assertEquals(" Não há registros para serem exibidos.", texto);
		abrirRelatorio("Bloco I - Registro I300", "Consolidação das Receitas", null);
		assertEquals("Não há registros para serem exibidos. \n Relatório: CONSOLIDAÇÃO DAS RECEITAS DO PERÍODO - I300", TelaTeste.esperarMensagem());
	}

	@After
	public void fecharERemover() throws Exception {
		TelaTeste.naTela(() -> {
			ControleAberturaEscrituracao controle = (ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class);
			if (controle.isAberta()) {
				controle.fechar();
			}
			return null;
		});
		BancoTeste.remover(importadas);
	}

	/** Imports a file of May 2021 holding these lines after its 0000 to 0110, then opens it, as a user does. */
	private void importarEAbrir(String... linhas) throws Exception {
		// The 0000 carries this test's name and E1; the file has no block closers and no block 9
		// lines.
		List<String> arquivo = new ArrayList<String>(Arrays.asList("|0000|006|0|||01052021|31052021|" + nome + "|" + E1 + "|SP|3550308||00|2|",
				"|0001|0|", "|0110|1|1|1||"));
		arquivo.addAll(Arrays.asList(linhas));
		final File texto = File.createTempFile("relatorios", ".txt");
		texto.deleteOnExit();
		Files.write(texto.toPath(), arquivo, StandardCharsets.ISO_8859_1);
		TelaTeste.comando("importarEscrituracao");
		final SeletorArquivos seletor = TelaTeste.componentes(TelaTeste.esperarJanela(JDialog.class), SeletorArquivos.class).get(0);
		TelaTeste.naTela(() -> {
			seletor.setSelectedFile(texto);
			seletor.approveSelection();
			return null;
		});
		// The result dialog is closed without checking it for inconsistencies.
		esperar(() -> {
			for (Window janela : Window.getWindows()) {
				if (janela.isShowing() && janela instanceof JDialog && "Resultado da Importação".equals(((JDialog) janela).getTitle())) {
					janela.dispose();
					return janela;
				}
			}
			return null;
		});
		for (Escrituracao escrituracao : ControleAcesso.getInstancia().listarPorEstado(EnumEstadoEscrituracao.IMPORTADA)) {
			if (escrituracao.getNomeContribuinte().equals(nome)) {
				importadas.add(escrituracao);
			}
		}
		TelaTeste.comando("abrirEscrituracao");
		final DialogoSelecaoEscrituracao<?> dialogo = TelaTeste.esperarJanela(DialogoSelecaoEscrituracao.class);
		TelaTeste.naTela(() -> {
			JTable tabela = dialogo.getTabela();
			for (int linha = 0; linha < tabela.getRowCount(); linha++) {
				// Opens the first escrituração found with this test's name, matched by id in the
				// selection dialog.
				if (((EscrituracaoTableModel) tabela.getModel()).getEscrituracao(linha).getId().equals(importadas.get(0).getId())) {
					tabela.setRowSelectionInterval(linha, linha);
				}
			}
			dialogo.getPainelBotoes().getBotaoOk().doClick();
			return null;
		});
	}

	/** Picks the report in the report tree, under its group, and waits for its panel of that type (none when null). */
	private static <T extends Container> T abrirRelatorio(final String grupo, final String relatorio, final Class<T> tipo) throws Exception {
		final JTree arvore = TelaTeste.naTela(() -> {
			JTree relatorios = TelaTeste.componentes(GerenciadorAbas.getInstancia().getPainelRelatorios(), JTree.class).get(0);
			// Clearing the panel area keeps the wait below from finding an earlier report's panel.
			// Clearing the selection makes reselecting the same tree row fire a change again.
			TelaTeste.plataforma().getAreaPaineis().removeAll();
			relatorios.clearSelection();
			// `getRowCount` grows as rows expand, so nested groups are expanded too.
			for (int linha = 0; linha < relatorios.getRowCount(); linha++) {
				relatorios.expandRow(linha);
			}
			return relatorios;
		});
		// The report name is searched from the group's row onward, so names that repeat under
		// several groups, such as "Por Estabelecimento", resolve to the one after the given group.
		// The selection is queued rather than awaited because it may show a modal message.
		SwingUtilities.invokeLater(() -> arvore.setSelectionPath(arvore.getNextMatch(relatorio,
				arvore.getRowForPath(arvore.getNextMatch(grupo, 0, Position.Bias.Forward)), Position.Bias.Forward)));
		return tipo == null ? null : esperar(() -> {
			List<T> paineis = TelaTeste.componentes(TelaTeste.plataforma().getAreaPaineis(), tipo);
			return paineis.isEmpty() ? null : paineis.get(0);
		});
	}

	/** The texts of the report the panel shows, after choosing the filter's item and pressing "Gerar relatório" when item >= 0. */
	private static String textos(final Container painel, final int item) throws Exception {
		return TelaTeste.naTela(() -> {
			if (item >= 0) {
				TelaTeste.componentes(painel, JComboBox.class).get(0).setSelectedIndex(item);
				for (JButton botao : TelaTeste.componentes(painel, JButton.class)) {
					if ("Gerar relatório".equals(botao.getText())) {
						botao.doClick();
					}
				}
			}
			Field contexto = JRViewer.class.getDeclaredField("viewerContext");
			contexto.setAccessible(true);
			StringBuilder textos = new StringBuilder();
			// Some reports are a JRViewer themselves; others hold one inside.
			Object visualizador = painel instanceof JRViewer ? painel : TelaTeste.componentes(painel, JRViewer.class).get(0);
			// The viewer's context is a private field, read by reflection to reach the JasperPrint
			// it shows.
			for (JRPrintPage pagina : ((JRViewerController) contexto.get(visualizador)).getJasperPrint().getPages()) {
				for (JRPrintElement elemento : pagina.getElements()) {
					String texto = elemento instanceof JRPrintText ? ((JRPrintText) elemento).getFullText() : null;
					// Non-text and empty elements add nothing, and every other text is prefixed by
					// a space; "01" then "1.500,00" give " 01 1.500,00", which is why expected
					// strings begin with a space.
					textos.append(texto == null || texto.isEmpty() ? "" : " " + texto);
				}
			}
			return textos.toString();
		});
	}

	/** The panel's Fechar button stands below the report it shows, not over it. */
	private static void fecharAbaixoDoRelatorio(final Container painel) throws Exception {
		TelaTeste.naTela(() -> {
			// Laying out the main window first gives the components real sizes to compare.
			TelaTeste.plataforma().getJanelaPrincipal().validate();
			JRViewer relatorio = TelaTeste.componentes(painel, JRViewer.class).get(0);
			for (JButton botao : TelaTeste.componentes(painel, JButton.class)) {
				if ("Fechar".equals(botao.getText())) {
					// The button's origin is converted into the report's coordinates, so a y at or
					// past the report's height means the button lies below it. Only the first
					// Fechar button is checked.
					assertTrue(relatorio.getHeight() > 0 && SwingUtilities.convertPoint(botao, 0, 0, relatorio).y >= relatorio.getHeight());
					return null;
				}
			}
			throw new AssertionError("Sem o botão Fechar");
		});
	}

	private static <T> T esperar(Callable<T> busca) throws Exception {
		// The search runs on the event thread every 50 ms until it returns non-null, failing after
		// 20 s.
		for (long limite = System.currentTimeMillis() + 20000; System.currentTimeMillis() < limite; Thread.sleep(50)) {
			T encontrado = TelaTeste.naTela(busca);
			if (encontrado != null) {
				return encontrado;
			}
		}
		throw new AssertionError("Nada foi exibido");
	}
}
