/*
 * Transmits signed escriturações to a local reception server and checks the receipts they get
 * back. Before the class, a throwaway PKCS12 key pair is made with keytool in a temporary folder.
 * A ServidorRecepcao is started on a free port, and its address is appended to the program's
 * configuration file; after the class, the file's original bytes are restored and the server is
 * stopped. Each test builds a signed escrituração with assinada, fires menu commands through
 * TelaTeste and picks it with escolher. It then checks the messages, the .REC file, the listed
 * state and the screens that show the receipt. After each test any open escrituração is closed and
 * the created ones are removed.
 */
package lanrenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.comum.recepcao.ServidorRecepcao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.FabricaDescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Position;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TransmitirEscrituracaoTest {

	/**
	 * This path is relative to the working folder. Its bytes are kept in configuracao and written
	 * back by pararServidor.
	 */
	private static final File CONFIGURACAO = new File("configuracoes", "atualizacao.properties");
	private static File pasta;
	private static byte[] configuracao;
	private static KeyStore chaves;

	/**
	 * The suffix is the base-36 text of System.nanoTime, e.g. 1295 gives "zz". It keeps the names
	 * and files of separate test runs apart.
	 */
	private final String sufixo = Long.toString(System.nanoTime(), 36);
	/**
	 * Every escrituração assinada creates is listed here, so fecharERemover deletes it even when a
	 * test fails midway.
	 */
	private final List<Escrituracao> criadas = new ArrayList<Escrituracao>();

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		pasta = Files.createTempDirectory("transmitir").toFile();
		File p12 = new File(pasta, "teste.p12");
		// keytool must exit 0. It makes an RSA 2048 key valid one day under alias "t", using the
		// same password for store and key, which assinada reuses.
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
				"-alias", "t", "-dname", "CN=Teste Transmissao", "-validity", "1", "-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass",
				"senha123", "-keypass", "senha123").inheritIO().start().waitFor());
		chaves = KeyStore.getInstance("PKCS12");
		try (InputStream entrada = new FileInputStream(p12)) {
			chaves.load(entrada, "senha123".toCharArray());
		}
		configuracao = Files.readAllBytes(CONFIGURACAO.toPath());
		// Port 0 lets the server pick a free port and return it; received files go under
		// pasta/recebidos.
		int porta = ServidorRecepcao.iniciar(0, new File(pasta, "recebidos"), null);
		// ISO-8859-1 maps each byte to one char, so the original bytes survive the round trip. The
		// leading newline puts urlRecepcao on a line of its own.
		Files.write(CONFIGURACAO.toPath(), (new String(configuracao, StandardCharsets.ISO_8859_1) + "\nurlRecepcao=http://127.0.0.1:" + porta + "/\n")
				.getBytes(StandardCharsets.ISO_8859_1));
	}

	@AfterClass
	public static void pararServidor() throws Exception {
		Files.write(CONFIGURACAO.toPath(), configuracao);
		ServidorRecepcao.parar();
	}

	@Test
	public void transmiteEVeReciboSituacaoERelatorioDoRecibo() throws Exception {
		// The signed file was hashed over its full content, signature line included.
		Escrituracao escrituracao = assinada("83615249000139");
		File arquivo = new File(escrituracao.getLocalizacaoArquivo());
		TelaTeste.comando("transmitirEscrituracao");
		escolher(escrituracao);
		// CANCEL_OPTION is the int 2. If the dialog has its own options array, the option at index
		// 2 is chosen; otherwise the value 2 is set.
		String mensagem = TelaTeste.responderMensagem(JOptionPane.CANCEL_OPTION);
		// The receipt lies beside the delivery file, with its extension swapped to .REC by
		// GeradorNomeRecibo.
		File arquivoRecibo = new File(GeradorNomeRecibo.getInstancia().trocarExtensao(arquivo.getPath(), ".REC"));
		Recibo recibo = new Recibo(Files.readAllBytes(arquivoRecibo.toPath()));
		assertTrue(mensagem, mensagem.contains("Recibo nº " + recibo.getNumero()));
		// The receipt's hash is upper-cased before comparing, so only letter case may differ from
		// ServicoExportacao.hash.
		assertEquals(ServicoExportacao.hash(Files.readAllBytes(arquivo.toPath())), recibo.getHashArquivo().toUpperCase());
		Escrituracao listada = listada(escrituracao);
		// Comparing the two values as lists reports both the state and the receipt hash in one
		// failure.
		assertEquals(Arrays.asList(EnumEstadoEscrituracao.TRANSMITIDA, ServicoExportacao.hash(Files.readAllBytes(arquivoRecibo.toPath()))),
				Arrays.asList(listada.getEstado(), listada.getHashRecibo()));

		visualizarRecibo(arquivo, arquivoRecibo);
		final JanelaRecibo janela = TelaTeste.esperarJanela(JanelaRecibo.class);
		// The label search and dispose share one event-thread task, so the window is closed before
		// the assert.
		assertTrue(TelaTeste.naTela(() -> {
			boolean numero = false;
			for (JLabel rotulo : TelaTeste.componentes(janela.getContentPane(), JLabel.class)) {
				numero |= recibo.getNumero().equals(rotulo.getText());
			}
			janela.dispose();
			return numero;
		}));

		TelaTeste.comando("consultarsituacao");
		escolher(escrituracao);
		mensagem = TelaTeste.esperarMensagem();
		// The situation text must carry the reception date and time taken from the receipt.
		assertTrue(mensagem, mensagem.startsWith("Situação: Recebida\nEscrituração recebida em " + recibo.getDataHoraRecebimento()));

		TelaTeste.comando("abrirEscrituracao");
		escolher(escrituracao);
		final JTree relatorios = TelaTeste.naTela(() -> TelaTeste.componentes(GerenciadorAbas.getInstancia().getPainelRelatorios(), JTree.class).get(0));
		// getNextMatch finds the first row from 0 whose text starts with the prefix. The selection
		// is posted with invokeLater, so the test thread does not wait on what it starts.
		SwingUtilities.invokeLater(() -> relatorios.setSelectionPath(relatorios.getNextMatch("Recibo de Transmissão", 0, Position.Bias.Forward)));
		// This polls up to 400 times at 50 ms, about 20 seconds, for a ReciboTransmissaoTask in
		// the panel area. If none appears, the loop just ends.
		for (int espera = 0; espera < 400 && TelaTeste.naTela(() -> TelaTeste.componentes(TelaTeste.plataforma().getAreaPaineis(),
				ReciboTransmissaoTask.class).isEmpty()); espera++) {
			Thread.sleep(50);
		}
		StringBuilder textos = new StringBuilder();
		// The trailing "\n" in the check below matches the number whole; receipt 12 would not
		// match "Número do recibo: 123".
		for (JRPrintElement elemento : EstadoTarefa.RECIBO.getJasperPrint().getPages().get(0).getElements()) {
			textos.append(elemento instanceof JRPrintText ? ((JRPrintText) elemento).getFullText() + "\n" : "");
		}
		assertTrue(textos.toString(), textos.indexOf("Número do recibo: " + recibo.getNumero() + "\n") >= 0);

		// Sent again after the file was altered: refused, reported so, the receipt and state kept.
		byte[] reciboTransmitido = Files.readAllBytes(arquivoRecibo.toPath());
		// The contribuinte name set in assinada contains "Transmissão". Rewriting it changes
		// signed bytes, so the signature no longer fits the content; ISO-8859-1 keeps "ã" as one
		// byte.
		Files.write(arquivo.toPath(), new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1).replace("Transmissão", "Transmissao")
				.getBytes(StandardCharsets.ISO_8859_1));
		TelaTeste.comando("transmitirEscrituracao");
		escolher(escrituracao);
		mensagem = TelaTeste.responderMensagem(JOptionPane.CANCEL_OPTION);
		// The refusal message must not mention a receipt, and below the state and .REC bytes must
		// be unchanged.
		assertTrue(mensagem, mensagem.startsWith("Assinatura inválida") && !mensagem.contains("recibo"));
		assertEquals(EnumEstadoEscrituracao.TRANSMITIDA, listada(escrituracao).getEstado());
		assertArrayEquals(reciboTransmitido, Files.readAllBytes(arquivoRecibo.toPath()));
	}

	@Test
	public void arquivoAlteradoEhRecusadoEReciboDeOutroArquivoMostraErro() throws Exception {
		Escrituracao escrituracao = assinada("83615249000210");
		File arquivo = new File(escrituracao.getLocalizacaoArquivo());
		byte[] original = Files.readAllBytes(arquivo.toPath());
		String texto = new String(original, StandardCharsets.ISO_8859_1);
		// Here the file is altered before its first transmission.
		Files.write(arquivo.toPath(), texto.replace("Transmissão", "Transmissao").getBytes(StandardCharsets.ISO_8859_1));
		TelaTeste.comando("transmitirEscrituracao");
		escolher(escrituracao);
		String mensagem = TelaTeste.esperarMensagem();
		assertTrue(mensagem, mensagem.startsWith("Assinatura inválida"));
		// A refused file keeps state ASSINADA and gets no .REC.
		assertEquals(EnumEstadoEscrituracao.ASSINADA, listada(escrituracao).getEstado());
		File arquivoRecibo = new File(GeradorNomeRecibo.getInstancia().trocarExtensao(arquivo.getPath(), ".REC"));
		assertFalse(arquivoRecibo.exists());

		// This hand-written receipt carries the hash of the unaltered bytes, while the file on
		// disk is the altered one, so viewing must report that they do not match.
		Files.write(arquivoRecibo.toPath(), ("numeroRecibo=1\nhashArquivo=" + ServicoExportacao.hash(original) + "\ncnpj=" + escrituracao.getCnpj() + "\n")
				.getBytes(StandardCharsets.UTF_8));
		final ReceiptViewDialog dialogo = visualizarRecibo(arquivo, arquivoRecibo);
		assertEquals("O recibo " + arquivoRecibo.getPath() + " não é o recibo de transmissão do arquivo " + arquivo.getPath() + ".",
				TelaTeste.esperarMensagem());
		// The viewing dialog is closed through its own fechar on the event thread.
		TelaTeste.naTela(() -> {
			dialogo.fechar();
			return null;
		});
	}

	@After
	public void fecharERemover() throws Exception {
		// Any open escrituração is closed before its rows are removed.
		TelaTeste.naTela(() -> {
			ControleAberturaEscrituracao controle = (ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class);
			if (controle.isAberta()) {
				controle.fechar();
			}
			return null;
		});
		BancoTeste.remover(criadas);
	}

	/** An escrituração of January 2015 whose delivery file is signed as the signing job writes it, in state ASSINADA. */
	private Escrituracao assinada(String cnpj) throws Exception {
		// GregorianCalendar months count from 0, so (2015, 0, 1) to (2015, 0, 31) is January 2015.
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte("Transmissão " + sufixo);
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(0));
		escrituracao.setDataInicial(new GregorianCalendar(2015, 0, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2015, 0, 31).getTime());
		// The layout descriptor is chosen by the final date. The fields use ddMMyyyy dates
		// matching the period.
		Registro registro0000 = new Registro(0L, FabricaDescritorEscrituracao.getInstancia().getDescritor(escrituracao.getDataFinal())
				.getMetadadosRegistro("0000"));
		registro0000.setCampos(Arrays.asList(new Campo("REG", "0000"), new Campo("TIPO_ESCRIT", "0"), new Campo("DT_INI", "01012015"),
				new Campo("DT_FIN", "31012015"), new Campo("NOME", escrituracao.getNomeContribuinte()), new Campo("CNPJ", cnpj)));
		// It is recorded in criadas right after creation, so cleanup covers it.
		criadas.add(ServicoEscrituracao.getInstancia().criarEscrituracao(escrituracao, registro0000, null, null, null, null));
		File arquivo = new File(pasta, cnpj + "_" + sufixo + ".txt");
		// The delivery file is written into pasta as cnpj_suffix.txt.
		new ServicoExportacao().gerarArquivoEntrega(escrituracao, arquivo.getPath(), null);
		byte[] conteudo = Files.readAllBytes(arquivo.toPath());
		Signature assinador = Signature.getInstance("SHA256withRSA");
		assinador.initSign((PrivateKey) chaves.getKey("t", "senha123".toCharArray()));
		assinador.update(conteudo);
		// A line is appended holding "|ASSINATURA|", the Base64 SHA256withRSA signature over the
		// exported bytes and the Base64 encoded certificate, then "|\r\n".
		Files.write(arquivo.toPath(), (new String(conteudo, StandardCharsets.ISO_8859_1) + "|ASSINATURA|" + Base64.getEncoder().encodeToString(assinador.sign())
				+ "|" + Base64.getEncoder().encodeToString(chaves.getCertificate("t").getEncoded()) + "|\r\n").getBytes(StandardCharsets.ISO_8859_1));
		// The stored hash covers the whole signed file. ControleAcesso.atualizar saves it together
		// with state ASSINADA.
		escrituracao.setHashArquivo(ServicoExportacao.hash(Files.readAllBytes(arquivo.toPath())));
		escrituracao.setEstado(EnumEstadoEscrituracao.ASSINADA);
		ControleAcesso.getInstancia().atualizar(escrituracao);
		return escrituracao;
	}

	/** Picks the escrituração in the selection dialog the command opened and confirms. */
	private static void escolher(final Escrituracao escrituracao) throws Exception {
		// Each row with a matching id is selected, replacing any earlier selection. OK is pressed
		// in the same event-thread task.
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

	/** Opens Visualizar Recibo, locates both files through its choosers and presses Exibir. */
	private static ReceiptViewDialog visualizarRecibo(File arquivo, File arquivoRecibo) throws Exception {
		TelaTeste.comando("visualizarRecibo");
		final ReceiptViewDialog dialogo = TelaTeste.esperarJanela(ReceiptViewDialog.class);
		final List<JButton> botoes = TelaTeste.componentes(dialogo.getContentPane(), JButton.class);
		// Step 0 clicks the first "Localizar..." button for the delivery file, and step 1 clicks
		// the second for the receipt. Each click is posted with invokeLater, so the test thread
		// stays free to find the chooser it opens.
		for (final String[] passo : new String[][] {{"0", arquivo.getPath()}, {"1", arquivoRecibo.getPath()}}) {
			SwingUtilities.invokeLater(() -> {
				List<JButton> localizar = new ArrayList<JButton>();
				for (JButton botao : botoes) {
					if ("Localizar...".equals(botao.getText())) {
						localizar.add(botao);
					}
				}
				localizar.get(Integer.parseInt(passo[0])).doClick();
			});
			SeletorArquivos seletor = null;
			// This polls up to 400 times at 50 ms for a showing dialog other than dialogo that
			// holds a SeletorArquivos.
			for (int espera = 0; seletor == null && espera < 400; espera++, Thread.sleep(50)) {
				for (Window janela : Window.getWindows()) {
					if (janela instanceof JDialog && janela.isShowing() && janela != dialogo
							&& !TelaTeste.componentes((JDialog) janela, SeletorArquivos.class).isEmpty()) {
						seletor = TelaTeste.componentes((JDialog) janela, SeletorArquivos.class).get(0);
					}
				}
			}
			final SeletorArquivos escolhido = seletor;
			TelaTeste.naTela(() -> {
				// approveSelection accepts the file set just before, as a user's confirm does.
				escolhido.setSelectedFile(new File(passo[1]));
				escolhido.approveSelection();
				return null;
			});
		}
		// Exibir is posted with invokeLater, and the caller waits for whatever it opens.
		SwingUtilities.invokeLater(() -> {
			for (JButton botao : botoes) {
				if ("Exibir".equals(botao.getText())) {
					botao.doClick();
				}
			}
		});
		return dialogo;
	}

	/**
	 * The state is read from a fresh listing, so it is what ControleAcesso holds, not the
	 * in-memory object; an absent escrituração fails the test.
	 */
	private static Escrituracao listada(Escrituracao escrituracao) {
		for (Escrituracao listada : ControleAcesso.getInstancia().listarEscrituracoes()) {
			if (listada.getId().equals(escrituracao.getId())) {
				return listada;
			}
		}
		throw new AssertionError("A escrituração não está listada");
	}
}
