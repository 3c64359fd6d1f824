/*
 * Checks backup copies of escriturações. The first test generates copies of two through the
 * program's dialogs, deletes one and restores from the copies folder. It expects the deleted one
 * to come back with its records, state and hash, the existing one kept with its id, and a corrupt
 * file logged. The second test calls ControleCopiaSeguranca directly to see the copied delivery
 * file written back over one already in the destination. Contributor names carry this instance's
 * suffix, which remover uses to find every escrituração to delete.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class CopiaSegurancaTest {

	/**
	 * Base-36 nanoTime suffix, so cleanup matches only escriturações made by this instance,
	 * including restored ones the test holds no object for.
	 */
	private final String sufixo = Long.toString(System.nanoTime(), 36);
	private final File pasta = new File(System.getProperty("java.io.tmpdir"), "copia-" + sufixo);

	@Test
	public void copiasGeradasRestauramAExcluidaEMantemAExistente() throws Exception {
		Escrituracao primeira = criar("41414141000141", 2015, 6);
		Escrituracao segunda = criar("52525252000152", 2016, 9);
		// State and hash are set and stored before copying, so the restore can be checked to bring
		// them back.
		primeira.setEstado(EnumEstadoEscrituracao.GERADA_PARA_ENTREGA);
		primeira.setHashArquivo("0123456789ABCDEF0123456789ABCDEF01234567");
		ControleAcesso.getInstancia().atualizar(primeira);
		// Records taken before the copy, to compare with what the restore writes.
		List<String> registros = BancoTeste.registros(primeira);
		File copias = new File(pasta, "copias");
		File destino = new File(pasta, "destino");
		copias.mkdirs();
		destino.mkdirs();

		// The generate flow asks for the escriturações first, then the folder, then shows an end
		// message and a results dialog.
		TelaTeste.comando("gerarCopiaSeguranca");
		escolher(primeira, segunda);
		escolherPasta(copias);
		assertEquals("Fim do processo de geração de cópias de segurança.", TelaTeste.esperarMensagem());
		fechar(TelaTeste.esperarJanela(ResultadosDialog.class));
		String log = new String(Files.readAllBytes(new File(copias, "log_copia.log").toPath()), StandardCharsets.UTF_8);
		for (Escrituracao escrituracao : Arrays.asList(primeira, segunda)) {
			File copia = new File(copias, escrituracao.getNomeArquivoCopia());
			assertTrue(copia.isFile());
			assertTrue(log, log.contains("arquivo gerado com sucesso: " + copia.getCanonicalPath()));
		}

		// Only the first is deleted; the second stays, so the restore meets one missing and one
		// existing escrituração.
		excluir(primeira);
		File corrompida = new File(copias, "outra.sped");
		// A .sped file holding only a header line, which the restore log must report as corrupt.
		Files.write(corrompida.toPath(), "|0000|006|0|".getBytes(StandardCharsets.UTF_8));
		// The restore flow asks in this order: source folder, escriturações, a message,
		// destination folder, then a question about the one already in the base.
		TelaTeste.comando("restaurarCopiaSeguranca");
		escolherPasta(copias);
		escolher(primeira, segunda);
		TelaTeste.esperarMensagem();
		escolherPasta(destino);
		assertTrue(TelaTeste.responderMensagem(1).startsWith("A escrituração já existe na base: " + segunda));
		assertEquals("Fim do processo de restauração de cópias de segurança.", TelaTeste.esperarMensagem());
		fechar(TelaTeste.esperarJanela(ResultadosDialog.class));

		// Looked up by contributor name, because the first one was deleted and the listed row is
		// the restored one.
		assertEquals(registros, BancoTeste.registros(listada(primeira)));
		assertEquals(EnumEstadoEscrituracao.GERADA_PARA_ENTREGA, listada(primeira).getEstado());
		assertEquals(primeira.getHashArquivo(), listada(primeira).getHashArquivo());
		// The same id shows the existing escrituração was kept rather than replaced.
		assertEquals(segunda.getId(), listada(segunda).getId());
		// The restore log is written in the destination folder, not in the copies folder.
		log = new String(Files.readAllBytes(new File(destino, "log_restauracao.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("arquivo corrompido: " + corrompida.getCanonicalPath()));
		assertTrue(log, log.contains("escrituração restaurada com sucesso: " + primeira));
		assertTrue(log, log.contains("Escrituração já existe na base: " + segunda));
	}

	@Test
	public void arquivoDaEscrituracaoVoltaAoDestino() throws Exception {
		Escrituracao escrituracao = criar("63636363000163", 2017, 2);
		File destino = new File(pasta, "destino");
		destino.mkdirs();
		File arquivo = new File(pasta, "entrega.txt");
		Files.write(arquivo.toPath(), "|0000|conteúdo|\r\n".getBytes(StandardCharsets.UTF_8));
		escrituracao.setLocalizacaoArquivo(arquivo.getPath());
		ControleCopiaSeguranca controle = new ControleCopiaSeguranca();
		String copia = new File(pasta, escrituracao.getNomeArquivoCopia()).getPath();
		// The copy is written beside the escrituração's own copy name and must report success.
		assertTrue(controle.gerarCopia(escrituracao, copia, null));
		List<String> registros = BancoTeste.registros(escrituracao);
		excluir(escrituracao);
		// A one-byte file with the same name, so the restore finds an existing file and asks
		// substituirArquivo, which answers true.
		Files.write(new File(destino, "entrega.txt").toPath(), new byte[] { 1 });

		controle.restaurarCopia(controle.lerCopia(copia), copia, destino.getPath(), new ProgressoSilencioso(),
				new ParametrosRestauracao() {
					@Override
					public boolean substituirArquivo(File existente) {
						return true;
					}
				}, 100, 100);

		assertEquals(registros, BancoTeste.registros(listada(escrituracao)));
		// The exact text, with CRLF and the accented character, must replace the one byte.
		assertEquals("|0000|conteúdo|\r\n", new String(Files.readAllBytes(new File(destino, "entrega.txt").toPath()), StandardCharsets.UTF_8));
	}

	@After
	public void remover() throws Exception {
		for (Escrituracao escrituracao : ControleAcesso.getInstancia().listarEscrituracoes()) {
			if (escrituracao.getNomeContribuinte().endsWith(sufixo)) {
				excluir(escrituracao);
			}
		}
		// Files.walk lists the folder before its contents, and deleteOnExit removes paths in
		// reverse order of registration. Children therefore go first and each directory is empty
		// when its turn comes.
		for (File arquivo : Files.walk(pasta.toPath()).map(caminho -> caminho.toFile()).toArray(File[]::new)) {
			arquivo.deleteOnExit();
		}
	}

	/** An escrituração listed with its records 0000, 0001 and 0110 in a database of its own. */
	private Escrituracao criar(String cnpj, int ano, int mes) throws Exception {
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte("Cópia " + cnpj + " " + sufixo);
		// GregorianCalendar months start at 0, so criar(cnpj, 2015, 6) gives 1 to 28 July 2015.
		escrituracao.setDataInicial(new GregorianCalendar(ano, mes, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(ano, mes, 28).getTime());
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.ORIGINAL);
		escrituracao.setEstado(EnumEstadoEscrituracao.EM_EDICAO);
		// The descriptor is the one in force at the final date.
		escrituracao.setEnumXmlDescritorEscrituracao(EnumXmlDescritorEscrituracao.emVigor(escrituracao.getDataFinal()));
		escrituracao.setNomeBD(PersistenciaPVA.gerarNomeBD());
		try (Connection banco = FabricaConfiguracaoPersistencia.criar(escrituracao).conectar(escrituracao.getNomeBD(), "/banco/escrituracao.sql")) {
			// Three records linked by id_pai into the chain 0000, 0001, 0110.
			PreparedStatement inclusao = banco.prepareStatement(
					"INSERT INTO registro (id, id_pai, reg, linha) VALUES (1, NULL, '0000', ?), (2, 1, '0001', '|0001|0|'), (3, 2, '0110', '|0110|1|1|1||')");
			// The non-ASCII text in the 0000 line has to survive copy and restore for the record
			// comparison to pass.
			inclusao.setString(1, "|0000|" + cnpj + "|Cópia ç|");
			inclusao.executeUpdate();
		}
		// The database is filled before the escrituração is listed in the control database.
		ControleAcesso.getInstancia().incluir(escrituracao);
		return escrituracao;
	}

	private static void excluir(Escrituracao escrituracao) throws Exception {
		// Deletes through the program's own exclusion service, passing a one-element array.
		new ServicoExclusao().executar(new Object[] { escrituracao });
	}

	private static Escrituracao listada(Escrituracao procurada) {
		for (Escrituracao escrituracao : ControleAcesso.getInstancia().listarEscrituracoes()) {
			if (escrituracao.getNomeContribuinte().equals(procurada.getNomeContribuinte())) {
				return escrituracao;
			}
		}
		throw new AssertionError("Não listada: " + procurada);
	}

	/** Selects these escriturações (by name) in the selection dialog and confirms. */
	private static void escolher(final Escrituracao... escrituracoes) throws Exception {
		final DialogoSelecaoEscrituracao<?> dialogo = TelaTeste.esperarJanela(DialogoSelecaoEscrituracao.class);
		TelaTeste.naTela(() -> {
			JTable tabela = dialogo.getTabela();
			tabela.clearSelection();
			for (int linha = 0; linha < tabela.getRowCount(); linha++) {
				for (Escrituracao escrituracao : escrituracoes) {
					// The view row is converted to the model row, so a sorted table still compares
					// the right name in column 0.
					if (escrituracao.getNomeContribuinte().equals(tabela.getModel().getValueAt(tabela.convertRowIndexToModel(linha), 0))) {
						// addRowSelectionInterval adds to the selection, so every matching row
						// stays selected.
						tabela.addRowSelectionInterval(linha, linha);
					}
				}
			}
			// Fails before OK if any name was not in the table.
			assertEquals(escrituracoes.length, tabela.getSelectedRowCount());
			dialogo.getPainelBotoes().getBotaoOk().doClick();
			return null;
		});
	}

	/** Picks the folder in the file chooser that is showing. */
	private static void escolherPasta(File escolhida) throws Exception {
		// Polls every window for up to 20 seconds, every 50 ms, because the chooser appears
		// asynchronously.
		long limite = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < limite) {
			for (Window janela : Window.getWindows()) {
				// Only showing dialogs are searched; the first one holding a SeletorArquivos is
				// used.
				final List<SeletorArquivos> seletores = janela instanceof JDialog && janela.isShowing()
						? TelaTeste.componentes((JDialog) janela, SeletorArquivos.class) : new ArrayList<SeletorArquivos>();
				if (!seletores.isEmpty()) {
					TelaTeste.naTela(() -> {
						seletores.get(0).setSelectedFile(escolhida);
						// The selection is approved on the event thread, as the Approve button
						// would do it.
						seletores.get(0).approveSelection();
						return null;
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nenhum seletor de pasta foi exibido");
	}

	private static void fechar(final ResultadosDialog dialogo) throws Exception {
		TelaTeste.naTela(() -> {
			dialogo.getPainelBotoes().getBotaoCancelar().doClick();
			return null;
		});
	}
}
