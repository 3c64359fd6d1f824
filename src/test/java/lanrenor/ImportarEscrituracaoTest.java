/*
 * Imports files through the importarEscrituracao command and checks both the result dialog's list
 * and the records stored for the imported escrituração. Each file is written as ISO-8859-1 text to
 * a temp file. `nome` is unique per run, so `importada` can find exactly one escrituração and
 * queue it for removal in @After. The tests cover a clean file, a file with bad lines whose other
 * lines are still stored, and a missing file.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

public class ImportarEscrituracaoTest {

	private final String nome = "Importação Teste " + Long.toString(System.nanoTime(), 36);
	private final List<Escrituracao> importadas = new ArrayList<Escrituracao>();

	@Test
	public void importaOArquivoComSeusRegistrosEmBancoProprio() throws Exception {
		assertEquals(Arrays.asList("Nenhuma inconsistência foi encontrada."), importar(arquivo(
				"|0000|006|0|||01012023|31012023|" + nome + "|58417392000106|SP|3550308||00|2|", "|0001|0|", "|0110|1|1|1||",
				"|0140||" + nome + "|58417392000106|SP||3550308|||", "|0990|5|", "|9001|0|", "|9900|0000|1|", "|9990|3|", "|9999|8|")));
		// Stored rows are the parent's type, a space and the line, and the 0000 has a null parent.
		// The 0990 line and block 9 lines are not stored.
		assertEquals(Arrays.asList("null |0000|006|0|||01012023|31012023|" + nome + "|58417392000106|SP|3550308||00|2|", "0000 |0001|0|",
				"0001 |0110|1|1|1||", "0001 |0140||" + nome + "|58417392000106|SP||3550308|||"), BancoTeste.registros(importada()));
	}

	@Test
	public void listaOsProblemasDeCadaLinhaEGravaAsDemais() throws Exception {
		assertEquals(Arrays.asList("Z999 5  Registro desconhecido no leiaute. Erro", "I010 6  O registro não está sob um registro I001. Erro",
				"A100 10 DT_DOC Data inválida: 31022023 Erro"), importar(arquivo(
				"|0000|006|0|||01022023|28022023|" + nome + "|58417392000287|RJ|3304557||00|2|", "|0001|0|", "|0110|1|1|1||",
				"|0140||" + nome + "|58417392000287|RJ||3304557|||", "|Z999|x|", "|I010|58417392000287|01||", "|0990|6|", "|A001|0|",
				"|A010|58417392000287|", "|A100|1|0||00|||12||31022023||100,00|0||100,00|1,65|100,00|7,60||||", "|A990|4|", "|9999|12|")));
		// Z999 and I010 are absent from the stored records, while the A100 is stored despite its
		// date error.
		List<String> registros = BancoTeste.registros(importada());
		assertEquals(Arrays.asList("0000 |A001|0|", "A001 |A010|58417392000287|",
				"A010 |A100|1|0||00|||12||31022023||100,00|0||100,00|1,65|100,00|7,60||||"), registros.subList(4, registros.size()));
	}

	@Test
	public void arquivoInexistenteMostraSuaMensagem() throws Exception {
		// Built from the name's hash in the temp folder, and never created. The message quotes the
		// canonical path.
		File inexistente = new File(System.getProperty("java.io.tmpdir"), "inexistente-" + nome.hashCode() + ".txt");
		escolher(inexistente);
		assertEquals("O arquivo " + inexistente.getCanonicalPath() + " não foi encontrado ou não pode ser lido.", TelaTeste.esperarMensagem());
	}

	@After
	public void removerImportadas() throws Exception {
		BancoTeste.remover(importadas);
	}

	private File arquivo(String... linhas) throws Exception {
		File arquivo = File.createTempFile("importar", ".txt");
		arquivo.deleteOnExit();
		// Files.write ends every line, the last included, with the system line separator.
		Files.write(arquivo.toPath(), Arrays.asList(linhas), StandardCharsets.ISO_8859_1);
		return arquivo;
	}

	/** Fires the command and picks the file in its file chooser, as a user does. */
	private static void escolher(final File arquivo) throws Exception {
		TelaTeste.comando("importarEscrituracao");
		final SeletorArquivos seletor = TelaTeste.componentes(TelaTeste.esperarJanela(JDialog.class), SeletorArquivos.class).get(0);
		TelaTeste.naTela(() -> {
			seletor.setSelectedFile(arquivo);
			seletor.approveSelection();
			return null;
		});
	}

	/** Imports the file and returns what the result dialog lists, one text a row, then closes the dialog. */
	private static List<String> importar(File arquivo) throws Exception {
		escolher(arquivo);
		return TelaTeste.resultadoExibido();
	}

	/** The one escrituração of this test, listed in IMPORTADA. */
	private Escrituracao importada() {
		List<Escrituracao> encontradas = new ArrayList<Escrituracao>();
		for (Escrituracao escrituracao : ControleAcesso.getInstancia().listarPorEstado(EnumEstadoEscrituracao.IMPORTADA)) {
			if (escrituracao.getNomeContribuinte().equals(nome)) {
				encontradas.add(escrituracao);
				// Every match is queued for removal before the count check, so duplicates are
				// removed even when the assertion fails.
				importadas.add(escrituracao);
			}
		}
		assertEquals(1, encontradas.size());
		return encontradas.get(0);
	}
}
