/*
 * Checks the tax-assessment command: it reads the I100 records of an open escrituração and writes
 * M200/M210 and M600/M610 in place of those stored before. criar writes the 0000 through
 * ServicoEscrituracao and then inserts the given lines straight into the escrituração's own
 * database. abrir then opens it through the selection dialog before the command is run, and @After
 * closes and removes it.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.FabricaDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class ApuracaoImpostoTest {

	private final List<Escrituracao> criadas = new ArrayList<Escrituracao>();

	@Test
	public void apuraOsI100EGravaM200EM600NoLugarDosAnteriores() throws Exception {
		// Two I100s, CST 01 with revenue 10000,00 less 1000,00 and 500,00, and CST 02 with
		// 2000,00, plus a stale M200/M210 of 1,00 that the command must replace.
		Escrituracao escrituracao = criar("71428536000190", "|I001|0|", "|I010|71428536000190|1||",
				"|I100|10000,00|01|1000,00|500,00||0,6500|||4,0000|||", "|I100|2000,00|02|0,00|0,00||1,6500|||7,6000|||", "|M001|1|",
				"|M200|0,00|0,00|0,00|0,00|0,00|0,00|0,00|1,00|0,00|0,00|1,00|1,00|", "|M210|51|1,00|1,00|0,6500|||1,00|0,00|0,00|||1,00|");
		abrir(escrituracao);
		TelaTeste.comando("apurarImposto");
		final BaseDialog janela = TelaTeste.esperarJanela(BaseDialog.class);
		// Finds the label that starts with "Total", confirms the dialog with OK, and hands the
		// label's text back to the test thread.
		String totais = TelaTeste.naTela(() -> {
			for (JLabel rotulo : TelaTeste.componentes(janela, JLabel.class)) {
				if (rotulo.getText() != null && rotulo.getText().startsWith("Total")) {
					janela.getPainelBotoes().getBotaoOk().doClick();
					return rotulo.getText();
				}
			}
			return null;
		});

		// Worked values: PIS is (10000 - 1000 - 500) × 0,65% = 55,25 plus 2000 × 1,65% = 33,00,
		// giving 88,25. Cofins is 8500 × 4% = 340,00 plus 2000 × 7,6% = 152,00, giving 492,00.
		assertEquals("Total do PIS/Pasep a recolher: 88,25    Total da Cofins a recolher: 492,00", totais);
		List<String> registros = BancoTeste.registros(escrituracao);
		// Each entry is the parent's type followed by the stored line. The rows from index 6 on
		// must be only the new M block: M001 becomes 0, and the old 1,00 M200 and M210 are gone.
		// CST 01 and 02 appear as 51 and 52.
		assertEquals(Arrays.asList("0000 |M001|0|", "M001 |M200|0,00|0,00|0,00|0,00|0,00|0,00|0,00|88,25|0,00|0,00|88,25|88,25|",
				"M200 |M210|51|10000,00|8500,00|0,6500|||55,25|0,00|0,00|||55,25|", "M200 |M210|52|2000,00|2000,00|1,6500|||33,00|0,00|0,00|||33,00|",
				"M001 |M600|0,00|0,00|0,00|0,00|0,00|0,00|0,00|492,00|0,00|0,00|492,00|492,00|",
				"M600 |M610|51|10000,00|8500,00|4,0000|||340,00|0,00|0,00|||340,00|", "M600 |M610|52|2000,00|2000,00|7,6000|||152,00|0,00|0,00|||152,00|"),
				registros.subList(6, registros.size()));
	}

	@Test
	public void semI100AvisaENaoGravaNada() throws Exception {
		Escrituracao escrituracao = criar("71428536000271");
		abrir(escrituracao);
		TelaTeste.comando("apurarImposto");

		// With no I100 lines stored, the command only warns.
		assertEquals("A escrituração não possui registros I100 para apurar as contribuições.", TelaTeste.esperarMensagem());
		// The count stays as criar left it, so the command stored nothing.
		assertEquals(2, BancoTeste.registros(escrituracao).size());
	}

	@After
	public void fecharERemover() throws Exception {
		TelaTeste.naTela(() -> {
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

	/** Opens the escrituração as a user does, from the open dialog. */
	private static void abrir(final Escrituracao escrituracao) throws Exception {
		TelaTeste.comando("abrirEscrituracao");
		final DialogoSelecaoEscrituracao<?> dialogo = TelaTeste.esperarJanela(DialogoSelecaoEscrituracao.class);
		TelaTeste.naTela(() -> {
			JTable tabela = dialogo.getTabela();
			for (int linha = 0; linha < tabela.getRowCount(); linha++) {
				if (((EscrituracaoTableModel) tabela.getModel()).getEscrituracao(linha).getId().equals(escrituracao.getId())) {
					tabela.setRowSelectionInterval(linha, linha);
				}
			}
			dialogo.getPainelBotoes().getBotaoOk().doClick();
			return null;
		});
	}

	/** Creates an escrituração of March 2016 in edition and stores these lines, each under the last stored record of its parent's type. */
	private Escrituracao criar(String cnpj, String... linhas) throws Exception {
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cnpj);
		// nanoTime in base 36 makes each name unique across runs.
		escrituracao.setNomeContribuinte("Banco Apuração " + Long.toString(System.nanoTime(), 36));
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(0));
		// Month 2 is March, since GregorianCalendar counts months from 0.
		escrituracao.setDataInicial(new GregorianCalendar(2016, 2, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2016, 2, 31).getTime());
		Registro registro0000 = new Registro(0L, FabricaDescritorEscrituracao.getInstancia().getDescritor(escrituracao.getDataFinal())
				.getMetadadosRegistro("0000"));
		registro0000.setCampos(Arrays.asList(new Campo("REG", "0000"), new Campo("NOME", escrituracao.getNomeContribuinte()), new Campo("CNPJ", cnpj)));
		criadas.add(ServicoEscrituracao.getInstancia().criarEscrituracao(escrituracao, registro0000, null, null, null, null));
		// A direct JDBC connection to the escrituração's database, used to insert the lines
		// without going through the program.
		try (Connection banco = FabricaConfiguracaoPersistencia.criar(escrituracao).conectar(escrituracao.getNomeBD(), "/banco/escrituracao.sql")) {
			Map<String, Long> ids = new HashMap<String, Long>();
			// The 0000 is the root every given line hangs from, directly or through others.
			ResultSet registro = banco.createStatement().executeQuery("SELECT id FROM registro WHERE reg = '0000'");
			registro.next();
			ids.put("0000", registro.getLong(1));
			for (String linha : linhas) {
				// The four characters after the leading pipe, e.g. "|I100|10000,00|..." gives
				// "I100".
				String reg = linha.substring(1, 5);
				PreparedStatement inclusao = banco.prepareStatement("INSERT INTO registro (id_pai, reg, linha) VALUES (?, ?, ?)",
						Statement.RETURN_GENERATED_KEYS);
				// Looks up the last id stored for the parent's type, so each parent type must come
				// earlier in linhas, or be 0000. Both I100s therefore go under the one I010.
				inclusao.setLong(1, ids.get(escrituracao.getDescritor().getMetadadosRegistro(reg).getIdPai()));
				inclusao.setString(2, reg);
				inclusao.setString(3, linha);
				inclusao.executeUpdate();
				ResultSet chave = inclusao.getGeneratedKeys();
				chave.next();
				// Overwrites the previous id of the same type, so later children attach to the
				// most recent record of that type.
				ids.put(reg, chave.getLong(1));
			}
		}
		return escrituracao;
	}
}
