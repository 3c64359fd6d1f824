/*
 * Runs the validation command through the desktop UI and checks what it shows, what it stores and
 * where it moves the user. Each test stores an escrituração directly or imports one through the
 * import command, then issues validarEscrituracao. When one is open, the test checks the result at
 * once; otherwise it picks rows in the selection dialog first. UI steps run inside
 * TelaTeste.naTela, whose return value becomes the value the test asserts on. Every escrituração
 * made is recorded in feitas so that fecharERemover can close and remove them after each test.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore.GerenciadorArvore;
import br.gov.tordetra.sped.lanrenor.infra.descritor.FabricaDescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

public class ValidarEscrituracaoTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own base-36 nanoTime
	 * suffix; importar finds its rows by an exact match on this name, so rows left by other runs
	 * don't match.
	 */
	private final String nome = "Validação Teste " + Long.toString(System.nanoTime(), 36);
	/**
	 * Holds every escrituração the test created or imported, in order; importar returns its last
	 * element, the third test reads its first, and fecharERemover removes them all.
	 */
	private final List<Escrituracao> feitas = new ArrayList<Escrituracao>();

	@Test
	public void aAbertaSemPendenciasPassaAValidada() throws Exception {
		Escrituracao criada = criar("41736285000190");
		TelaTeste.naTela(() -> {
			controle().abrir(criada);
			return null;
		});
		// The escrituração is already open here, so no selection dialog is awaited, unlike the
		// tests below.
		TelaTeste.comando("validarEscrituracao");
		assertEquals(Arrays.asList("Nenhuma inconsistência foi encontrada."), TelaTeste.resultadoExibido());
		// The state is read again from the stored list rather than from the object in memory, and
		// tab 1 of "tabbedpaneppgd" must be the selected tab afterwards.
		assertEquals(Arrays.asList(EnumEstadoEscrituracao.VALIDADA, 1), Arrays.asList(estado(criada),
				((JTabbedPane) TelaTeste.plataforma().getComponent("tabbedpaneppgd")).getSelectedIndex()));
	}

	@Test
	public void duasDeUmaVezECadaPendenciaLevaAoSeuRegistro() throws Exception {
		Escrituracao criada = criar("52964718000132");
		// The 0140 line leaves its fourth field (NOME) empty, which is the only pendency expected
		// for this file at 88.
		Escrituracao importada = importar("|0000|006|0|||01032023|31032023|" + nome + "|52964718000213|SP|3550308||00|2|", "|0001|0|",
				"|0110|1|1|1||", "|0140|||52964718000213|SP||3550308|||", "|0990|5|");
		TelaTeste.comando("validarEscrituracao");
		// Nothing is open, so the command first asks which escriturações to validate.
		DialogoSelecaoEscrituracao<?> selecao = TelaTeste.esperarJanela(DialogoSelecaoEscrituracao.class);
		TelaTeste.naTela(() -> {
			JTable tabela = selecao.getTabela();
			for (int linha = 0; linha < tabela.getRowCount(); linha++) {
				Long id = ((EscrituracaoTableModel) tabela.getModel()).getEscrituracao(linha).getId();
				if (id.equals(criada.getId()) || id.equals(importada.getId())) {
					// addRowSelectionInterval adds to the selection, so both rows end up selected
					// and a single run validates both.
					tabela.addRowSelectionInterval(linha, linha);
				}
			}
			selecao.getPainelBotoes().getBotaoOk().doClick();
			return null;
		});
		ResultadosDialog resultados = TelaTeste.esperarJanela(ResultadosDialog.class);
		// Each row reads "name success message": the stored one passes with a null message, and
		// the import fails. Cancel closes the dialog before the text is returned.
		assertEquals("[" + criada.getNomeContribuinte() + " true null, " + nome + " false O arquivo contém erros]", TelaTeste.naTela(() -> {
			List<String> linhas = new ArrayList<String>();
			ResultadoTableModel modelo = (ResultadoTableModel) resultados.getTabela().getModel();
			for (int linha = 0; linha < modelo.getRowCount(); linha++) {
				linhas.add(modelo.getValueAt(linha, 0) + " " + modelo.isSucesso(linha) + " " + modelo.getMensagem(linha));
			}
			resultados.getPainelBotoes().getBotaoCancelar().doClick();
			return linhas.toString();
		}));
		// Only the one that passed becomes VALIDADA; the failing import keeps IMPORTADA.
		assertEquals(Arrays.asList(EnumEstadoEscrituracao.VALIDADA, EnumEstadoEscrituracao.IMPORTADA), Arrays.asList(estado(criada), estado(importada)));

		PainelEscrituracao pendencias = TelaTeste.naTela(() -> {
			controle().abrir(importada);
			JTree relatorios = TelaTeste.componentes(GerenciadorAbas.getInstancia().getPainelRelatorios(), JTree.class).get(0);
			// Selecting the "Pendências da Escrituração" node opens the pendency panel, which is
			// taken as the first PainelEscrituracao in the panel area.
			relatorios.setSelectionPath(relatorios.getNextMatch("Pendências da Escrituração", 0, Position.Bias.Forward));
			return TelaTeste.componentes(TelaTeste.plataforma().getAreaPaineis(), PainelEscrituracao.class).get(0);
		});
		assertEquals(Arrays.asList("0140 4 NOME Campo obrigatório não preenchido. Erro"), TelaTeste.linhasExibidas(pendencias));
		assertEquals(Arrays.asList("|0140|||52964718000213|SP||3550308|||", 1), TelaTeste.naTela(() -> {
			TelaTeste.componentes(pendencias, JTable.class).get(0).setRowSelectionInterval(0, 0);
			// Selecting the pendency and pressing the panel's first button must select the
			// offending 0140 record in the edit tree and switch to tab 1.
			TelaTeste.componentes(pendencias, JButton.class).get(0).doClick();
			JTree registros = GerenciadorArvore.getInstancia().getArvoreEdicao();
			return Arrays.asList(((DefaultMutableTreeNode) registros.getSelectionPath().getLastPathComponent()).getUserObject().toString(),
					((JTabbedPane) TelaTeste.plataforma().getComponent("tabbedpaneppgd")).getSelectedIndex());
		}));
	}

	@Test
	public void cadaRegraDoLeiauteDaSuaPendenciaNaLinhaDoRegistro() throws Exception {
		// Each line breaks one rule: UF "SPX" has three characters, COD_MUN is "355030X", 0110
		// comes after 0140 and has COD_INC_TRIB 7, and A100 dates 15/03/2023 in a February period.
		// The lines are numbered 1 (0000), 3 (0140), 4 (0110) and 8 (A100).
		importar("|0000|006|0|||01022023|28022023|" + nome + "|52964718000485|SPX|3550308||00|2|", "|0001|0|",
				"|0140||" + nome + "|52964718000485|SP||355030X|||", "|0110|7|1|1||", "|0990|5|", "|A001|0|", "|A010|52964718000485|",
				"|A100|1|0||00|||12||15032023||100,00|0||100,00|1,65|100,00|7,60||||", "|A990|4|");
		TelaTeste.comando("validarEscrituracao");
		DialogoSelecaoEscrituracao<?> selecao = TelaTeste.esperarJanela(DialogoSelecaoEscrituracao.class);
		TelaTeste.naTela(() -> {
			JTable tabela = selecao.getTabela();
			for (int linha = 0; linha < tabela.getRowCount(); linha++) {
				// feitas.get(0) is the only escrituração this test made, and
				// setRowSelectionInterval keeps just that row selected.
				if (((EscrituracaoTableModel) tabela.getModel()).getEscrituracao(linha).getId().equals(feitas.get(0).getId())) {
					tabela.setRowSelectionInterval(linha, linha);
				}
			}
			selecao.getPainelBotoes().getBotaoOk().doClick();
			return null;
		});
		// The 0110 line yields two pendencies, and the ordering one has an empty field name. The
		// out-of-period date is the only Advertência; the others are Erro.
		assertEquals(Arrays.asList("0000 1 UF O campo tem 3 caracteres; o leiaute permite 2. Erro", "0140 3 COD_MUN Número inválido: 355030X Erro",
				"0110 4  O registro deve vir antes do registro 0140. Erro", "0110 4 COD_INC_TRIB Valor inválido: 7 Erro",
				"A100 8 DT_DOC Data fora do período da escrituração: 15032023 Advertência"), TelaTeste.resultadoExibido());
	}

	/**
	 * JUnit runs this after each test, failed or not. The open escrituração is closed before
	 * removal.
	 */
	@After
	public void fecharERemover() throws Exception {
		TelaTeste.naTela(() -> {
			if (controle().isAberta()) {
				controle().fechar();
			}
			return null;
		});
		BancoTeste.remover(feitas);
	}

	/**
	 * The service is looked up on every call, not kept in a field.
	 */
	private static ControleAberturaEscrituracao controle() {
		return (ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class);
	}

	/** Stores an escrituração of January 2023 with the records the create dialog makes. */
	private Escrituracao criar(String cnpj) throws Exception {
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte("Comércio Validar " + cnpj + " " + nome);
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(0));
		// GregorianCalendar months start at 0, so the period is 1 to 31 January 2023, matching
		// 01012023 and 31012023 in the 0000 line.
		escrituracao.setDataInicial(new GregorianCalendar(2023, 0, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2023, 0, 31).getTime());
		feitas.add(ServicoEscrituracao.getInstancia().criarEscrituracao(escrituracao,
				registro(escrituracao, "|0000|006|0|||01012023|31012023|" + escrituracao.getNomeContribuinte() + "|" + cnpj + "|SP|3550308||00|2|"),
				registro(escrituracao, "|0110|1|1|1||"),
				registro(escrituracao, "|0140||" + escrituracao.getNomeContribuinte() + "|" + cnpj + "|SP||3550308|||"), null, null));
		return escrituracao;
	}

	static Registro registro(Escrituracao escrituracao, String linha) {
		// The leading bar is dropped and limit -1 keeps trailing empty fields. "|0110|1|1|1||"
		// gives ["0110","1","1","1","",""], with the record code at index 0.
		String[] valores = linha.substring(1).split("\\|", -1);
		// The record layout comes from the descriptor chosen by the escrituração's end date.
		Registro registro = new Registro(0L, FabricaDescritorEscrituracao.getInstancia().getDescritor(escrituracao.getDataFinal())
				.getMetadadosRegistro(valores[0]));
		List<Campo> campos = new ArrayList<Campo>();
		for (MetadadosCampo campo : registro.getMetadadosRegistro().getMetadadosCampos()) {
			// Field i takes valores[i], so the first field gets the record code itself. A layout
			// with more fields than the line has values throws ArrayIndexOutOfBoundsException, and
			// extra values are ignored.
			campos.add(new Campo(campo.getNome(), valores[campos.size()]));
		}
		registro.setCampos(campos);
		return registro;
	}

	/** Imports the lines through the import command, closes its result and returns the new escrituração. */
	private Escrituracao importar(String... linhas) throws Exception {
		File arquivo = File.createTempFile("validar", ".txt");
		arquivo.deleteOnExit();
		// The lines are written in ISO-8859-1, so accented names such as "Validação" reach the
		// importer as single bytes. Each line is followed by the platform line separator.
		Files.write(arquivo.toPath(), Arrays.asList(linhas), StandardCharsets.ISO_8859_1);
		TelaTeste.comando("importarEscrituracao");
		// The file chooser is the first SeletorArquivos inside the first dialog that appears after
		// the command.
		SeletorArquivos seletor = TelaTeste.componentes(TelaTeste.esperarJanela(JDialog.class), SeletorArquivos.class).get(0);
		TelaTeste.naTela(() -> {
			seletor.setSelectedFile(arquivo);
			seletor.approveSelection();
			return null;
		});
		TelaTeste.resultadoExibido();
		// Every IMPORTADA row with this test's name is added to feitas. A second import in the
		// same test would add the first one again, and the last match in listing order is
		// returned.
		for (Escrituracao escrituracao : ControleAcesso.getInstancia().listarPorEstado(EnumEstadoEscrituracao.IMPORTADA)) {
			if (escrituracao.getNomeContribuinte().equals(nome)) {
				feitas.add(escrituracao);
			}
		}
		return feitas.get(feitas.size() - 1);
	}

	private static EnumEstadoEscrituracao estado(Escrituracao escrituracao) {
		// The state is read from the current stored list. This returns null when the escrituração
		// is no longer listed.
		for (Escrituracao listada : ControleAcesso.getInstancia().listarEscrituracoes()) {
			if (listada.getId().equals(escrituracao.getId())) {
				return listada.getEstado();
			}
		}
		return null;
	}
}
