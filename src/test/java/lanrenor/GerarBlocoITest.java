package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import br.gov.tordetra.ppgd.gui.swixml.componentes.JEditMoedaSwixml;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.FabricaDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Position;

import org.junit.After;
import org.junit.Test;

public class GerarBlocoITest {

	private final List<Escrituracao> criadas = new ArrayList<Escrituracao>();

	@Test
	public void linhasSomadasERemovidasGeramOBlocoIDoCnpj() throws Exception {
		// The 0000's IND_ATIV is 3 here; the other test uses 2 and gets
		// GERACAO_BLOCO_I_INDISPONIVEL.
		abrir(criar("64739218000155", "3"));
		TelaTeste.naTela(() -> {
			arvore().setSelectionRow(0);
			return null;
		});
		TelaTeste.comando("gerarBlocoI");
		GerarBlocoIDialog dialogo = TelaTeste.esperarJanela(GerarBlocoIDialog.class);
		JTable tabela = TelaTeste.componentes(dialogo, JTable.class).get(0);

		// A value of 0,00 is refused, and the money field's tooltip tells why; nothing reaches the
		// table.
		assertEquals(Mensagens.CAMPOS_INVALIDOS.getMensagem(), salvar(dialogo, "02", "10101", "1010101", "1.01.01", "0,00"));
		assertEquals("Entre com um valor maior que zero.", TelaTeste.naTela(() -> TelaTeste.componentes(
				TelaTeste.componentes(dialogo, JEditMoedaSwixml.class).get(0), JTextField.class).get(0).getToolTipText()));
		assertEquals(0, tabela.getRowCount());
		// The key 02/10101/1010101 is saved first with 1000,00 and later with 500,00. The second
		// save answers REGISTRO_ATUALIZADO, and the line then shows 1.500,00.
		assertEquals(Mensagens.REGISTRO_INCLUIDO.getMensagem(), salvar(dialogo, "02", "10101", "1010101", "1.01.01", "1000,00"));
		assertEquals(Mensagens.REGISTRO_INCLUIDO.getMensagem(), salvar(dialogo, "04", "20101", "2010101", "", "100,00"));
		assertEquals(Mensagens.REGISTRO_ATUALIZADO.getMensagem(), salvar(dialogo, "02", "10101", "1010101", "1.01.01", "500,00"));
		assertEquals(Mensagens.REGISTRO_INCLUIDO.getMensagem(), salvar(dialogo, "05", "30101", "3010101", "", "30,00"));
		TelaTeste.naTela(() -> {
			for (int linha = 0; linha < tabela.getRowCount(); linha++) {
				// Checks only the rows whose field column holds 05, so just the 30,00 line is
				// removed.
				tabela.setValueAt("05".equals(tabela.getValueAt(linha, TabelaDadosBlocoI.COLUNA_CAMPO)), linha, TabelaDadosBlocoI.COLUNA_SELECAO);
			}
			return null;
		});
		assertEquals(Mensagens.LINHAS_REMOVIDAS.getMensagem(), clicar(dialogo, "Remover Linhas Selecionadas"));
		assertEquals("1.500,00", TelaTeste.naTela(() -> tabela.getValueAt(1, 2)));
		// After each new model the header listens to the select-all box of the current one alone.
		assertEquals(1L, (long) TelaTeste.naTela(() -> {
			tabela.getTableHeader().paintImmediately(tabela.getTableHeader().getVisibleRect());
			return Arrays.stream(tabela.getTableHeader().getMouseListeners()).filter(ouvinte -> ouvinte instanceof GerarBlocoIDialog.HeaderCheckBox).count();
		}));

		// Finalizing asks for a confirmation, which `clicar` answers with the first option.
		assertEquals(Mensagens.CONFIRMAR_FINALIZACAO_BLOCO_I.getMensagem(), clicar(dialogo, "Finalizar Edição"));
		assertEquals(String.format(Mensagens.BLOCO_I_FINALIZADO.getMensagem(), "64.739.218/0001-55\n"), TelaTeste.esperarMensagem());
		// The first four rows belong to the escrituração as `criar` made it and are skipped. The
		// rest are the records finalization wrote, each given as parent type, space and line. The
		// I100 holds the 02 line's 1500,00 and the 04 line's 100,00, and 1400,00 is their
		// difference.
		List<String> registros = BancoTeste.registros(criadas.get(0));
		assertEquals(Arrays.asList("0000 |I001|0|", "0000 |P001|1|", "I001 |I010|64739218000155|01||",
				"I010 |I100|1500,00|01|100,00|0,00|1400,00|0,6500|9,10|1400,00|4,0000|56,00||", "I100 |I200|02|10101|1500,00|||",
				"I200 |I300|1010101|1500,00|1.01.01||", "I100 |I200|04|20101|100,00|||", "I200 |I300|2010101|100,00|||"),
				registros.subList(4, registros.size()));
		// Finalizing empties the dialog's table.
		assertEquals(0, (int) TelaTeste.naTela(() -> tabela.getRowCount()));
		assertNotNull(TelaTeste.naTela(() -> {
			// `getRowCount` is reread after each expansion, so rows revealed by expanding a node
			// are expanded too, down to the I300 lines.
			for (int linha = 0; linha < arvore().getRowCount(); linha++) {
				arvore().expandRow(linha);
			}
			return arvore().getNextMatch("|I300|2010101|", 0, Position.Bias.Forward);
		}));
		TelaTeste.comando("validarEscrituracao");
		for (String pendencia : TelaTeste.resultadoExibido()) {
			// No validation result may complain that one record should come before another.
			assertFalse(pendencia, pendencia.contains("deve vir antes"));
		}
	}

	@Test
	public void escrituracaoDeOutraAtividadeNaoGeraBlocoI() throws Exception {
		abrir(criar("75840329000166", "2"));
		TelaTeste.comando("gerarBlocoI");

		assertEquals(Mensagens.GERACAO_BLOCO_I_INDISPONIVEL.getMensagem(), TelaTeste.esperarMensagem());
	}

	@After
	public void fecharERemover() throws Exception {
		// Dialogs are disposed and the escrituração closed on the event thread before its database
		// is removed.
		TelaTeste.naTela(() -> {
			for (Window janela : Window.getWindows()) {
				if (janela instanceof GerarBlocoIDialog) {
					janela.dispose();
				}
			}
			if (controle().isAberta()) {
				controle().fechar();
			}
			return null;
		});
		BancoTeste.remover(criadas);
	}

	private static ControleAberturaEscrituracao controle() {
		return (ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class);
	}

	private static JTree arvore() {
		// The first JTree in the escrituração panel is the record tree searched above.
		return TelaTeste.componentes(GerenciadorAbas.getInstancia().getPainelEscrituracao(), JTree.class).get(0);
	}

	private static void abrir(Escrituracao escrituracao) throws Exception {
		TelaTeste.plataforma();
		TelaTeste.naTela(() -> {
			controle().abrir(escrituracao);
			return null;
		});
	}

	/**
	 * Fills the screen's fields in order (the CNPJ, activity 01 and CST 01, then the I100 field, the
	 * I200 and I300 codes, the account and the value), presses Salvar and returns the message shown.
	 */
	private static String salvar(GerarBlocoIDialog dialogo, String... valores) throws Exception {
		TelaTeste.naTela(() -> {
			List<CampoSelecaoTabela> campos = TelaTeste.componentes(dialogo, CampoSelecaoTabela.class);
			// The first three selection fields always get this test's CNPJ, activity 01 and CST
			// 01. The fields are matched to codes by their order in the dialog.
			List<String> codigos = Arrays.asList("64739218000155", "01", "01", valores[0], valores[1], valores[2], valores[3]);
			for (int i = 0; i < codigos.size(); i++) {
				campos.get(i).setInformacao(codigos.get(i));
			}
			TelaTeste.componentes(dialogo, JEditMoedaSwixml.class).get(0).setInformacao(valores[4]);
			return null;
		});
		return clicar(dialogo, "Salvar");
	}

	/** Presses the dialog's button of that text and answers the first message it shows with its first option. */
	private static String clicar(GerarBlocoIDialog dialogo, String texto) throws Exception {
		// If the click shows a modal message, `doClick` does not return until that message is
		// answered. The click is therefore queued on the event thread, and `responderMensagem`
		// answers it from the test thread.
		SwingUtilities.invokeLater(() -> {
			for (AbstractButton botao : TelaTeste.componentes(dialogo, AbstractButton.class)) {
				if (texto.equals(botao.getText())) {
					botao.doClick();
				}
			}
		});
		return TelaTeste.responderMensagem(0);
	}

	/** An escrituração of May 2018 in edition whose 0000 has that activity, with the CNPJ as its 0140, an account (0500) and a P001 but no I001. */
	private Escrituracao criar(String cnpj, String atividade) throws Exception {
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte("Banco Bloco I " + Long.toString(System.nanoTime(), 36));
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(0));
		// Zero-based month 4 is May, so the period is 1 to 31 May 2018.
		escrituracao.setDataInicial(new GregorianCalendar(2018, 4, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2018, 4, 31).getTime());
		DescritorEscrituracao descritor = FabricaDescritorEscrituracao.getInstancia().getDescritor(escrituracao.getDataFinal());
		Registro registro0000 = new Registro(0L, descritor.getMetadadosRegistro("0000"));
		// Only these four fields of the 0000 are set.
		registro0000.setCampos(Arrays.asList(new Campo("REG", "0000"), new Campo("NOME", escrituracao.getNomeContribuinte()), new Campo("CNPJ", cnpj),
				new Campo("IND_ATIV", atividade)));
		Registro registro0140 = new Registro(0L, descritor.getMetadadosRegistro("0140"));
		registro0140.setCampos(Arrays.asList(new Campo("REG", "0140"), new Campo("NOME", "Sede"), new Campo("CNPJ", cnpj)));
		// Queued for removal as soon as it exists, so a failure in the SQL below still leaves
		// nothing behind.
		criadas.add(ServicoEscrituracao.getInstancia().criarEscrituracao(escrituracao, registro0000, null, registro0140, null, null));
		try (Connection banco = FabricaConfiguracaoPersistencia.criar(escrituracao).conectar(escrituracao.getNomeBD(), "/banco/escrituracao.sql");
				PreparedStatement inclusao = banco.prepareStatement("INSERT INTO registro (id_pai, reg, linha) SELECT id, '0500', ? FROM registro WHERE reg = '0001'")) {
			inclusao.setString(1, "|0500|01012018|04|A|3|1.01.01|Rendas de operações de crédito|||");
			inclusao.executeUpdate();
			banco.createStatement().executeUpdate("INSERT INTO registro (id_pai, reg, linha) SELECT id, 'P001', '|P001|1|' FROM registro WHERE reg = '0000'");
		}
		return escrituracao;
	}
}
