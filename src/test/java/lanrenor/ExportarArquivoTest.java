/*
 * Drives the export, delivery-file and import commands through their Swing dialogs, then checks
 * the files written and what the control database lists. The first test builds an escrituração in
 * edition straight through the persistence layer and exports it. It then sets the escrituração to
 * VALIDADA with plain SQL, generates the delivery file, checks the stored state, path, size and
 * SHA-1, and imports that file back. The second test checks the message shown when nothing is
 * VALIDADA and the error shown for a path that cannot be written. Every escrituração created or
 * imported goes into `criadas`, so the @After step removes it.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;

import java.awt.Window;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class ExportarArquivoTest {

	/**
	 * Written into the 0000, 0140 and C010 records, and it begins the file name the export chooser
	 * offers.
	 */
	private static final String CNPJ = "48203957000171";

	/**
	 * The nanoTime suffix makes the name unique per run, so `importar` can find this test's
	 * escrituração among others in the shared database. Its accented letters must survive the
	 * ISO-8859-1 write and read for the line comparisons to pass.
	 */
	private final String nome = "Exportação Ação " + Long.toString(System.nanoTime(), 36);
	private final List<Escrituracao> criadas = new ArrayList<Escrituracao>();

	@Test
	public void exportaEmEdicaoGeraOArquivoDeEntregaDaValidadaEEsteSeImportaDeVolta() throws Exception {
		Escrituracao escrituracao = criar();
		File exportado = File.createTempFile("exportar", ".txt"), entrega = File.createTempFile("entrega", ".txt");
		exportado.deleteOnExit();
		entrega.deleteOnExit();
		// `executar` returns the file the chooser proposed before it is replaced by the temp file,
		// so this checks the proposed name: CNPJ, start date and end date.
		assertEquals(CNPJ + "_20160301_20160331.txt", executar("exportarArquivo", escrituracao, exportado).getName());
		assertEquals("Arquivo exportado com sucesso", TelaTeste.esperarMensagem());
		// The export writes 0110 before 0140 although `criar` stores them the other way round. It
		// also adds openers and closers for blocks A, F, I, M and P and the block 9 counts. Worked
		// numbers: 0990 counts its 5 lines (0000 to 0990), there are 22 lines of type 9900, 9990
		// counts 9001, the 22 9900 lines, 9990 and 9999, giving 25, and 9999 counts all 43 lines.
		List<String> linhas = Arrays.asList("|0000|006|0|||01032016|31032016|" + nome + "|" + CNPJ + "|SP|3550308||00|2|", "|0001|0|",
				"|0110|1|1|1||", "|0140||" + nome + "|" + CNPJ + "|SP||3550308|||", "|0990|5|", "|A001|1|", "|A990|2|", "|C001|0|",
				"|C010|" + CNPJ + "|2|", "|C990|3|", "|F001|1|", "|F990|2|", "|I001|1|", "|I990|2|", "|M001|1|", "|M990|2|", "|P001|1|",
				"|P990|2|", "|9001|0|", "|9900|0000|1|", "|9900|0001|1|", "|9900|0110|1|", "|9900|0140|1|", "|9900|0990|1|",
				"|9900|A001|1|", "|9900|A990|1|", "|9900|C001|1|", "|9900|C010|1|", "|9900|C990|1|", "|9900|F001|1|", "|9900|F990|1|",
				"|9900|I001|1|", "|9900|I990|1|", "|9900|M001|1|", "|9900|M990|1|", "|9900|P001|1|", "|9900|P990|1|", "|9900|9001|1|",
				"|9900|9900|22|", "|9900|9990|1|", "|9900|9999|1|", "|9990|25|", "|9999|43|");
		assertEquals(linhas, Files.readAllLines(exportado.toPath(), StandardCharsets.ISO_8859_1));
		// Exporting leaves the state unchanged.
		assertEquals(EnumEstadoEscrituracao.EM_EDICAO, listada(escrituracao).getEstado());

		// The state is set directly in the control database, so the delivery command's selection
		// dialog offers this escrituração without running a validation.
		alterarEstado(escrituracao, EnumEstadoEscrituracao.VALIDADA);
		executar("gerarArquivoEntrega", escrituracao, entrega);
		assertEquals("Arquivo gerado com sucesso.", TelaTeste.esperarMensagem());
		// Read as bytes so that the recorded size and hash can be compared against the exact file
		// content.
		byte[] conteudo = Files.readAllBytes(entrega.toPath());
		assertEquals(linhas, Files.readAllLines(entrega.toPath(), StandardCharsets.ISO_8859_1));
		Escrituracao gerada = listada(escrituracao);
		// `%040X` on a non-negative BigInteger gives 40 uppercase hex digits, keeping leading
		// zeros, for comparison with the stored hash.
		assertEquals(Arrays.asList(EnumEstadoEscrituracao.GERADA_PARA_ENTREGA, entrega.getAbsolutePath(), (long) conteudo.length,
				String.format("%040X", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(conteudo)))),
				Arrays.asList(gerada.getEstado(), gerada.getLocalizacaoArquivo(), gerada.getTamanhoSemAssinatura(), gerada.getHashArquivo()));

		// Only these lines come back as stored records of an import. The pattern drops every block
		// closer (`.990`, including 0990) and every block 9 line (`9...`). For example, `|C990|3|`
		// and `|9900|0000|1|` are dropped, while `|C010|...` is kept.
		List<String> registros = new ArrayList<String>();
		for (String linha : linhas) {
			if (!linha.matches("\\|(.990|9...)\\|.*")) {
				registros.add(linha);
			}
		}
		assertEquals(registros, importar(entrega));
	}

	@Test
	public void semValidadaAvisaEPastaQueNaoSeGravaMostraOErroSemGravarArquivo() throws Exception {
		// The test is skipped rather than failed when the shared database already holds a VALIDADA
		// escrituração, since the command would then open its dialog instead of the message.
		assumeTrue(ControleAcesso.getInstancia().listarPorEstado(EnumEstadoEscrituracao.VALIDADA).isEmpty());
		TelaTeste.comando("gerarArquivoEntrega");
		assertEquals("Não há escrituração disponível para gerar arquivo para entrega.", TelaTeste.esperarMensagem());

		File arquivo = File.createTempFile("exportar", ".txt");
		arquivo.deleteOnExit();
		// A child of a regular file cannot be created. The export must therefore report the path
		// followed by a reason in parentheses, and leave no file behind.
		File destino = new File(arquivo, "saida.txt");
		executar("exportarArquivo", criar(), destino);
		String mensagem = TelaTeste.esperarMensagem();
		assertTrue(mensagem, mensagem.startsWith("Não foi possível gravar o arquivo " + destino.getAbsolutePath() + " ("));
		assertFalse(destino.exists());
	}

	@After
	public void remover() throws Exception {
		BancoTeste.remover(criadas);
	}

	/** An escrituração of March 2016 in EM_EDICAO; its 0110 stored after its 0140, and no openers of blocks A, F, I, M, P. */
	private Escrituracao criar() throws Exception {
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(CNPJ);
		escrituracao.setNomeContribuinte(nome);
		// Month numbers in GregorianCalendar start at zero, so month 2 gives 1 to 31 March 2016,
		// matching 01032016 and 31032016 in the 0000 line.
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(0));
		escrituracao.setDataInicial(new GregorianCalendar(2016, 2, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2016, 2, 31).getTime());
		escrituracao.setEstado(EnumEstadoEscrituracao.EM_EDICAO);
		// The layout descriptor is picked by the final date; `registro` reads its record metadata
		// from it.
		escrituracao.setEnumXmlDescritorEscrituracao(EnumXmlDescritorEscrituracao.emVigor(escrituracao.getDataFinal()));
		escrituracao.setNomeBD(PersistenciaPVA.gerarNomeBD());
		IPersistencia persistencia = PersistenciaPVA.getSingleton().abrirPersistenciaEscrituracaoFiscal(escrituracao).getPersistencia();
		// Each insertion returns the new record's id, which serves as the parent of its children.
		// The 0000 is the root, with a null parent.
		long id0000 = persistencia.incluirRegistro(registro(escrituracao, "0000", "006", "0", "", "", "01032016", "31032016", nome, CNPJ,
				"SP", "3550308", "", "00", "2"), null);
		long id0001 = persistencia.incluirRegistro(registro(escrituracao, "0001", "0"), id0000);
		persistencia.incluirRegistro(registro(escrituracao, "0140", "", nome, CNPJ, "SP", "", "3550308"), id0001);
		persistencia.incluirRegistro(registro(escrituracao, "0110", "1", "1", "1"), id0001);
		// The inner call stores C001 under 0000, and its returned id becomes the parent of C010.
		persistencia.incluirRegistro(registro(escrituracao, "C010", CNPJ, "2"), persistencia.incluirRegistro(registro(escrituracao, "C001", "0"), id0000));
		persistencia.a();
		// Registering the escrituração in the control database makes it listed by the selection
		// dialogs. It is queued for removal right after.
		ControleAcesso.getInstancia().incluir(escrituracao);
		criadas.add(escrituracao);
		return escrituracao;
	}

	/**
	 * Builds a record from the layout's field list, filling values by position. `valores[0]`
	 * serves both to look up the metadata and as the first field. Fields past the given values
	 * stay null, so `registro(e, "0001", "0")` fills two fields.
	 */
	private static Registro registro(Escrituracao escrituracao, String... valores) {
		MetadadosRegistro metadados = escrituracao.getDescritor().getMetadadosRegistro(valores[0]);
		List<Campo> campos = new ArrayList<Campo>();
		for (MetadadosCampo campo : metadados.getMetadadosCampos()) {
			campos.add(new Campo(campo.getNome(), campos.size() < valores.length ? valores[campos.size()] : null));
		}
		Registro registro = new Registro(0L, metadados);
		registro.setCampos(campos);
		return registro;
	}

	private static void alterarEstado(Escrituracao escrituracao, EnumEstadoEscrituracao estado) throws Exception {
		try (Connection controle = FabricaConfiguracaoPersistencia.conectarBancoControle();
				PreparedStatement alteracao = controle.prepareStatement("UPDATE escrituracao SET estado = ? WHERE id = ?")) {
			// The state is stored under the enum constant's name, and the row is matched by the
			// escrituração's id.
			alteracao.setString(1, estado.name());
			alteracao.setLong(2, escrituracao.getId());
			alteracao.executeUpdate();
		}
	}

	/**
	 * Rereads the list from the control database, so the returned object shows the stored state,
	 * path, size and hash rather than the in-memory object passed in. It fails the test if the id
	 * is not listed.
	 */
	private static Escrituracao listada(Escrituracao escrituracao) {
		for (Escrituracao listada : ControleAcesso.getInstancia().listarEscrituracoes()) {
			if (listada.getId().equals(escrituracao.getId())) {
				return listada;
			}
		}
		throw new AssertionError("A escrituração não está listada");
	}

	/** Fires the command, picks the escrituração and then the file, as a user does; returns the file the chooser offered first. */
	private static File executar(String comando, final Escrituracao escrituracao, final File arquivo) throws Exception {
		TelaTeste.comando(comando);
		final DialogoSelecaoEscrituracao<?> dialogo = TelaTeste.esperarJanela(DialogoSelecaoEscrituracao.class);
		TelaTeste.naTela(() -> {
			JTable tabela = dialogo.getTabela();
			// Selects the row whose escrituração has the same id, then confirms with OK.
			for (int linha = 0; linha < tabela.getRowCount(); linha++) {
				if (((EscrituracaoTableModel) tabela.getModel()).getEscrituracao(linha).getId().equals(escrituracao.getId())) {
					tabela.setRowSelectionInterval(linha, linha);
				}
			}
			dialogo.getPainelBotoes().getBotaoOk().doClick();
			return null;
		});
		// The file chooser appears inside a new JDialog; the first SeletorArquivos found in that
		// dialog is used.
		final SeletorArquivos seletor = TelaTeste.componentes(TelaTeste.esperarJanela(JDialog.class), SeletorArquivos.class).get(0);
		return TelaTeste.naTela(() -> {
			// The proposed file is captured before `setSelectedFile` replaces it.
			File oferecido = seletor.getSelectedFile();
			seletor.setSelectedFile(arquivo);
			seletor.approveSelection();
			return oferecido;
		});
	}

	/** Imports the file through its command and returns the imported escrituração's stored lines; removes it afterwards. */
	private List<String> importar(final File arquivo) throws Exception {
		TelaTeste.comando("importarEscrituracao");
		final SeletorArquivos seletor = TelaTeste.componentes(TelaTeste.esperarJanela(JDialog.class), SeletorArquivos.class).get(0);
		TelaTeste.naTela(() -> {
			seletor.setSelectedFile(arquivo);
			seletor.approveSelection();
			return null;
		});
		JDialog resultado = null;
		// Polls up to 400 times, 50 ms apart (about 20 s), for the showing dialog titled
		// "Resultado da Importação".
		for (int espera = 0; resultado == null && espera < 400; espera++, Thread.sleep(50)) {
			for (Window janela : Window.getWindows()) {
				if (janela.isShowing() && janela instanceof JDialog && "Resultado da Importação".equals(((JDialog) janela).getTitle())) {
					resultado = (JDialog) janela;
				}
			}
		}
		final JDialog importacao = resultado;
		assertTrue(TelaTeste.naTela(() -> {
			boolean semInconsistencias = false;
			for (JLabel rotulo : TelaTeste.componentes(importacao, JLabel.class)) {
				// `|=` keeps the result true once any showing label carries the no-inconsistency
				// text.
				semInconsistencias |= rotulo.isShowing() && "Nenhuma inconsistência foi encontrada.".equals(rotulo.getText());
			}
			importacao.dispose();
			return semInconsistencias;
		}));
		for (Escrituracao importada : ControleAcesso.getInstancia().listarPorEstado(EnumEstadoEscrituracao.IMPORTADA)) {
			if (importada.getNomeContribuinte().equals(nome)) {
				// Queued for removal before its records are read, so it is removed even if a later
				// assertion fails.
				criadas.add(importada);
				List<String> registros = new ArrayList<String>();
				for (String registro : BancoTeste.registros(importada)) {
					// Each stored row is the parent's type, a space, then the line; cutting after
					// the first space keeps the line, e.g. "0000 |0001|0|" becomes "|0001|0|".
					registros.add(registro.substring(registro.indexOf(' ') + 1));
				}
				return registros;
			}
		}
		throw new AssertionError("O arquivo não foi importado");
	}
}
