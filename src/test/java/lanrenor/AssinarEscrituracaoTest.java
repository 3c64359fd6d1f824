/*
 * Builds certificates with the JDK's keytool and drives the signing command through its file
 * chooser and PIN prompt. It then checks the signature line appended to the delivery file, the
 * "Dados da Assinatura" report, and the deletion of the signature. Shared state: a temporary
 * folder of keystores and a CA certificate copied into configuracoes/certificados, created once in
 * @BeforeClass and removed in @AfterClass. Each test makes VALIDADA escriturações with generated
 * delivery files, in different months, and @After removes them. Failure cases check that an
 * untrusted chain or a wrong PIN leaves the state, file and hash as they were.
 */
package lanrenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.FabricaDescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTree;
import javax.swing.text.Position;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AssinarEscrituracaoTest {

	/**
	 * Used as the store password of every keystore keytool writes and as the PIN typed into the
	 * prompt.
	 */
	private static final String PIN = "pin-assinar";
	/**
	 * pasta holds the keystores and certificates. confiavel is the CA certificate's copy in the
	 * trust setting's folder.
	 */
	private static File pasta, confiavel;

	/**
	 * Appended to contribuinte names so this run's escriturações differ from earlier ones.
	 */
	private final String sufixo = Long.toString(System.nanoTime(), 36);
	private final List<Escrituracao> criadas = new ArrayList<Escrituracao>();

	/** A CA the trust setting's folder holds, a signer it issued (with the chain) and a self-signed one of no trusted CA. */
	@BeforeClass
	public static void certificados() throws Exception {
		pasta = Files.createTempDirectory("assinar").toFile();
		// bc:c marks the basic-constraints extension critical, making this key a CA that can issue
		// the signer's certificate.
		keytool("-genkeypair", "-keyalg", "RSA", "-alias", "ac", "-dname", "CN=AC Teste Assinar", "-ext", "bc:c", "-keystore", "ac.p12");
		keytool("-exportcert", "-alias", "ac", "-keystore", "ac.p12", "-file", "ac.cer");
		// The CN ends with the same CNPJ as the escrituração signed in the first test. The report
		// is then expected to show the name and the CNPJ apart.
		keytool("-genkeypair", "-keyalg", "RSA", "-alias", "assinante", "-dname", "CN=COMERCIO ASSINAR LTDA:73846291000107", "-keystore", "assinante.p12");
		keytool("-certreq", "-alias", "assinante", "-keystore", "assinante.p12", "-file", "assinante.csr");
		// The CA signs the request with a critical key usage of digitalSignature only.
		keytool("-gencert", "-alias", "ac", "-keystore", "ac.p12", "-infile", "assinante.csr", "-outfile", "assinante.cer", "-ext", "ku:c=digitalSignature");
		// The CA is imported first, so the signer's certificate reply that follows can be chained
		// to it in assinante.p12.
		keytool("-importcert", "-noprompt", "-alias", "ac", "-keystore", "assinante.p12", "-file", "ac.cer");
		keytool("-importcert", "-alias", "assinante", "-keystore", "assinante.p12", "-file", "assinante.cer");
		// Self-signed, so its chain reaches no certificate in the trust folder.
		keytool("-genkeypair", "-keyalg", "RSA", "-alias", "outro", "-dname", "CN=OUTRO:84951372000193", "-keystore", "outro.p12");
		// The nanoTime suffix keeps the file name from clashing with any other certificate in that
		// folder.
		confiavel = new File("configuracoes/certificados", "ac-teste-assinar-" + System.nanoTime() + ".cer");
		confiavel.getParentFile().mkdirs();
		Files.copy(new File(pasta, "ac.cer").toPath(), confiavel.toPath());
	}

	@Test
	public void assinaUmaMostraAAssinaturaEExcluiAAssinatura() throws Exception {
		Escrituracao escrituracao = gerada("73846291000107", 0);
		// State, file path, size without signature and hash before signing, compared again after
		// the signature is deleted.
		List<Object> gerada = arquivo(escrituracao);
		byte[] semAssinatura = Files.readAllBytes(new File(escrituracao.getLocalizacaoArquivo()).toPath());

		assinar("assinante.p12", PIN, escrituracao);
		assertEquals(escrituracao.getNomeContribuinte() + " - Escrituração assinada com sucesso.", TelaTeste.esperarMensagem());
		assertEquals(EnumEstadoEscrituracao.ASSINADA, arquivo(escrituracao).get(0));
		byte[] assinado = Files.readAllBytes(new File(escrituracao.getLocalizacaoArquivo()).toPath());
		// Signing only appends: the file's first bytes are the unsigned file unchanged.
		assertArrayEquals(semAssinatura, Arrays.copyOf(assinado, semAssinatura.length));
		// The appended tail, split on pipes with trailing empties kept:
		// "|ASSINATURA|<signature>|<certificate>|\r\n" gives five parts.
		String[] linha = new String(assinado, semAssinatura.length, assinado.length - semAssinatura.length, StandardCharsets.ISO_8859_1).split("\\|", -1);
		assertEquals(Arrays.asList(5, "", "ASSINATURA", "\r\n"), Arrays.asList(linha.length, linha[0], linha[1], linha[4]));
		// Part 3 is the signer's certificate in base64 and must equal the one in the keystore.
		X509Certificate certificado = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(linha[3])));
		KeyStore chaves = KeyStore.getInstance("PKCS12");
		try (InputStream entrada = new FileInputStream(new File(pasta, "assinante.p12"))) {
			chaves.load(entrada, PIN.toCharArray());
		}
		assertEquals(chaves.getCertificate("assinante"), certificado);
		// Part 2 is an SHA256withRSA signature over exactly the unsigned bytes.
		Signature verificador = Signature.getInstance("SHA256withRSA");
		verificador.initVerify(certificado);
		verificador.update(semAssinatura);
		assertTrue(verificador.verify(Base64.getDecoder().decode(linha[2])));

		TelaTeste.selecionar("abrirEscrituracao", escrituracao);
		List<JTree> arvores = new ArrayList<JTree>();
		// Polls up to 400 times at 50 ms, about 20 seconds, for the reports tree to appear after
		// opening.
		for (int espera = 0; arvores.isEmpty() && espera < 400; espera++, Thread.sleep(50)) {
			arvores = TelaTeste.componentes(GerenciadorAbas.getInstancia().getPainelRelatorios(), JTree.class);
		}
		final JTree relatorios = arvores.get(0);
		TelaTeste.naTela(() -> {
			relatorios.setSelectionPath(relatorios.getNextMatch("Dados da Assinatura", 0, Position.Bias.Forward));
			return null;
		});
		PainelRelatorio painel = TelaTeste.componentes(TelaTeste.plataforma().getAreaPaineis(), PainelRelatorio.class).get(0);
		// The JasperReports viewer keeps its document in the private field viewerContext, read
		// through reflection to get at the printed texts.
		Field contexto = JRViewer.class.getDeclaredField("viewerContext");
		contexto.setAccessible(true);
		List<String> textos = new ArrayList<String>();
		for (JRPrintElement elemento : ((JRViewerController) contexto.get(painel)).getJasperPrint().getPages().get(0).getElements()) {
			// Non-text elements are added as null, so the list follows the page's element order.
			textos.add(elemento instanceof JRPrintText ? ((JRPrintText) elemento).getFullText() : null);
		}
		// The holder's name and CNPJ, taken from the CN, and the CA's CN must all be printed.
		assertTrue(textos.toString(), textos.containsAll(Arrays.asList("COMERCIO ASSINAR LTDA", "73846291000107", "AC Teste Assinar")));
		TelaTeste.comando("fecharEscrituracao");

		TelaTeste.selecionar("excluirAssinaturaEscrituracao", escrituracao);
		assertEquals(Mensagens.CONFIRMAR_EXCLUSAO_ASSINATURA.getMensagem(), TelaTeste.responderMensagem(JOptionPane.OK_OPTION));
		assertEquals(escrituracao.getNomeContribuinte() + " - Assinatura excluída com sucesso.", TelaTeste.esperarMensagem());
		// Deleting the signature truncates the file back to its unsigned bytes and restores the
		// listed values.
		assertArrayEquals(semAssinatura, Files.readAllBytes(new File(escrituracao.getLocalizacaoArquivo()).toPath()));
		assertEquals(gerada, arquivo(escrituracao));
	}

	@Test
	public void assinaDuasDeUmaVezEMostraOsResultados() throws Exception {
		// Month 1 is February, and gerada's final day of 28 keeps the dates valid.
		Escrituracao primeira = gerada("73846291000107", 1), segunda = gerada("73846291000298", 1);
		assinar("assinante.p12", PIN, primeira, segunda);
		final ResultadosDialog resultados = TelaTeste.esperarJanela(ResultadosDialog.class);
		// The model is taken before the dialog is cancelled and is read afterwards.
		ResultadoTableModel modelo = (ResultadoTableModel) resultados.getTabela().getModel();
		TelaTeste.naTela(() -> {
			resultados.getPainelBotoes().getBotaoCancelar().doClick();
			return null;
		});
		assertEquals(2, modelo.getRowCount());
		assertTrue(modelo.isSucesso(0) && modelo.isSucesso(1));
		assertEquals(Arrays.asList(EnumEstadoEscrituracao.ASSINADA, EnumEstadoEscrituracao.ASSINADA),
				Arrays.asList(arquivo(primeira).get(0), arquivo(segunda).get(0)));
	}

	@Test
	public void certificadoDeOutraAcEPinErradoNaoAssinam() throws Exception {
		Escrituracao escrituracao = gerada("84951372000193", 2);
		List<Object> gerada = arquivo(escrituracao);
		// The self-signed certificate fails on its chain before any signing.
		assinar("outro.p12", PIN, escrituracao);
		assertEquals(ValidationMessage.INVALID_CHAIN.getTexto(), TelaTeste.esperarMensagem());
		// A wrong store password makes the keystore fail to open, and the message names the file.
		assinar("assinante.p12", "errado", escrituracao);
		assertEquals(escrituracao.getNomeContribuinte() + " - Não foi possível abrir o certificado assinante.p12: PIN incorreto ou arquivo inválido.",
				TelaTeste.esperarMensagem());
		// Neither failure changed the control data.
		assertEquals(gerada, arquivo(escrituracao));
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
		BancoTeste.remover(criadas);
	}

	@AfterClass
	public static void removerConfiavel() {
		// The certificate is deleted first, because File.delete removes a folder only when it is
		// empty, so a folder with other certificates stays.
		confiavel.delete();
		confiavel.getParentFile().delete();
	}

	private static void keytool(String... argumentos) throws Exception {
		// Runs the keytool of the JRE running the tests, with PIN as the store password of every
		// command.
		List<String> comando = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool", "-storepass", PIN));
		comando.addAll(Arrays.asList(argumentos));
		// Runs inside pasta, so the relative keystore and certificate names resolve there. Output
		// goes to the test's console, and a non-zero exit fails the setup.
		assertEquals(0, new ProcessBuilder(comando).directory(pasta).inheritIO().start().waitFor());
	}

	/** An escrituração of a month of 2014 made as the create dialog does, set VALIDADA, with its delivery file generated. */
	private Escrituracao gerada(String cnpj, int mes) throws Exception {
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte("Comércio Assinar " + cnpj + " " + sufixo);
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(0));
		escrituracao.setDataInicial(new GregorianCalendar(2014, mes, 1).getTime());
		// Day 28 is valid in every month, so any mes can be used.
		escrituracao.setDataFinal(new GregorianCalendar(2014, mes, 28).getTime());
		Registro registro0000 = new Registro(0L, FabricaDescritorEscrituracao.getInstancia().getDescritor(escrituracao.getDataFinal())
				.getMetadadosRegistro("0000"));
		// mes counts from 0, so mes + 1 is the month's number: mes 1 gives DT_INI 01022014 and
		// DT_FIN 28022014.
		registro0000.setCampos(Arrays.asList(new Campo("REG", "0000"), new Campo("DT_INI", String.format("01%02d2014", mes + 1)),
				new Campo("DT_FIN", String.format("28%02d2014", mes + 1)), new Campo("NOME", escrituracao.getNomeContribuinte()), new Campo("CNPJ", cnpj)));
		criadas.add(ServicoEscrituracao.getInstancia().criarEscrituracao(escrituracao, registro0000, null, null, null, null));
		// The state is set to VALIDADA and saved in the control data before the delivery file is
		// generated.
		escrituracao.setEstado(EnumEstadoEscrituracao.VALIDADA);
		ControleAcesso.getInstancia().atualizar(escrituracao);
		// The temporary file is deleted when the JVM exits. gerarArquivoEntrega writes the
		// delivery file to this path.
		File entrega = File.createTempFile("assinar", ".txt");
		entrega.deleteOnExit();
		new ServicoExportacao().gerarArquivoEntrega(escrituracao, entrega.getPath(), null);
		return escrituracao;
	}

	/** State, file, size without signature and hash as the control database lists them. */
	private static List<Object> arquivo(Escrituracao escrituracao) {
		// Reads the escrituração again from the listing, so the values reflect what was saved, not
		// this object's fields.
		for (Escrituracao listada : ControleAcesso.getInstancia().listarEscrituracoes()) {
			if (listada.getId().equals(escrituracao.getId())) {
				return Arrays.asList(listada.getEstado(), listada.getLocalizacaoArquivo(), listada.getTamanhoSemAssinatura(), listada.getHashArquivo());
			}
		}
		throw new AssertionError("A escrituração não está listada");
	}

	/** Signs the escriturações through the command: picks them, then the certificate file, then types its PIN. */
	private static void assinar(String certificado, String pin, Escrituracao... escrituracoes) throws Exception {
		// Each step waits for its own window, and the PIN prompt is confirmed with OK once the PIN
		// is typed.
		TelaTeste.selecionar("assinarEscrituracao", escrituracoes);
		final SeletorArquivos seletor = esperarComponente(SeletorArquivos.class);
		TelaTeste.naTela(() -> {
			seletor.setSelectedFile(new File(pasta, certificado));
			seletor.approveSelection();
			return null;
		});
		final JPasswordField campo = esperarComponente(JPasswordField.class);
		TelaTeste.naTela(() -> {
			campo.setText(pin);
			return null;
		});
		TelaTeste.responderMensagem(JOptionPane.OK_OPTION);
	}

	/** Waits for a showing window holding a component of this type and returns the component. */
	private static <T extends Component> T esperarComponente(Class<T> tipo) throws InterruptedException {
		// Up to 400 rounds of 50 ms, about 20 seconds. The sleep is in the update clause, so it
		// runs only after a round found nothing.
		for (int espera = 0; espera < 400; espera++, Thread.sleep(50)) {
			for (Window janela : Window.getWindows()) {
				// Only showing windows are searched, so hidden or disposed windows still listed by
				// Window.getWindows are skipped.
				List<T> componentes = janela.isShowing() ? TelaTeste.componentes(janela, tipo) : Collections.<T>emptyList();
				if (!componentes.isEmpty()) {
					return componentes.get(0);
				}
			}
		}
		throw new AssertionError("Nenhum " + tipo.getSimpleName() + " foi exibido");
	}
}
