/*
 * Tests the configuration window for the error and warning limits. Saved values land in
 * configuracoes/limites.properties and are read back by a new ConfiguracaoLimites. Empty or
 * out-of-range entries are refused, leaving the in-memory limits and the file unchanged. @Before
 * keeps the file's bytes, or its absence, along with the current limits, and @After puts both
 * back, because the tests write the real file in the working directory.
 */
package lanrenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JanelaConfiguracaoTest {

	/**
	 * The path is relative to the working directory.
	 */
	private static final File ARQUIVO = new File("configuracoes", "limites.properties");

	/**
	 * Null means the file did not exist before the test.
	 */
	private byte[] arquivoOriginal;
	private int erros;
	private int avisos;

	@Before
	public void guardarConfiguracao() throws Exception {
		AplicacaoIniciada.iniciar();
		arquivoOriginal = ARQUIVO.exists() ? Files.readAllBytes(ARQUIVO.toPath()) : null;
		erros = ConfiguracaoLimites.getInstancia().getNumeroMaximoErros();
		avisos = ConfiguracaoLimites.getInstancia().getNumeroMaximoAvisos();
	}

	/** The settings of this folder and of the running program are put back as they were. */
	@After
	public void restaurarConfiguracao() throws Exception {
		ConfiguracaoLimites.getInstancia().setNumeroMaximoErros(erros);
		ConfiguracaoLimites.getInstancia().setNumeroMaximoAvisos(avisos);
		// A file absent before the test is deleted again instead of being left behind.
		if (arquivoOriginal == null) {
			Files.deleteIfExists(ARQUIVO.toPath());
		} else {
			Files.write(ARQUIVO.toPath(), arquivoOriginal);
		}
	}

	@Test
	public void limitesGravadosSaoLidosNoProximoInicio() throws Exception {
		JanelaConfiguracao janela = preencherEConfirmar("10", "20");

		assertEquals(Mensagens.PARAMETROS_GRAVADOS.getMensagem(), TelaTeste.esperarMensagem());
		Properties gravado = new Properties();
		try (FileInputStream entrada = new FileInputStream(ARQUIVO)) {
			gravado.load(entrada);
		}
		assertEquals("10", gravado.getProperty("numeroMaximoErros"));
		assertEquals("20", gravado.getProperty("numeroMaximoAvisos"));
		// A new instance rather than the singleton, so the values must come from the file and not
		// from memory.
		ConfiguracaoLimites nova = new ConfiguracaoLimites();
		nova.carregar();
		assertEquals(10, nova.getNumeroMaximoErros());
		assertEquals(20, nova.getNumeroMaximoAvisos());
		// A successful save closes the window.
		esperarFechar(janela);
	}

	@Test
	public void campoVazioOuForaDoIntervaloEhRecusadoSemGravar() throws Exception {
		// Each case pairs the errors field's input with the tooltip it must get: an empty value
		// fails as required, and 5001 falls outside the accepted range.
		String[][] casos = { { "", MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem() },
				{ "5001", ValidadorInteiroIntervalo.MENSAGEM_FAIXA_INVALIDA } };
		for (String[] caso : casos) {
			final JanelaConfiguracao janela = preencherEConfirmar(caso[0], "20");

			assertEquals(Mensagens.CAMPOS_INVALIDOS.getMensagem(), TelaTeste.esperarMensagem());
			assertEquals(caso[1], campos(janela).get(0).getToolTipText());
			assertEquals(erros, ConfiguracaoLimites.getInstancia().getNumeroMaximoErros());
			assertEquals(avisos, ConfiguracaoLimites.getInstancia().getNumeroMaximoAvisos());
			// A refused entry leaves the file byte for byte as it was, or still absent.
			if (arquivoOriginal == null) {
				assertEquals(false, ARQUIVO.exists());
			} else {
				assertArrayEquals(arquivoOriginal, Files.readAllBytes(ARQUIVO.toPath()));
			}
			TelaTeste.naTela(() -> {
				// Cancel closes the window, so the next case opens a new one.
				janela.getPainelBotoes().getBotaoCancelar().doClick();
				return null;
			});
		}
	}

	/** Opens the window from its menu command, types the two limits and presses OK. */
	private static JanelaConfiguracao preencherEConfirmar(final String erros, final String avisos) throws Exception {
		TelaTeste.comando("configuraraplicacao");
		final JanelaConfiguracao janela = TelaTeste.esperarJanela(JanelaConfiguracao.class);
		TelaTeste.naTela(() -> {
			campos(janela).get(0).setText(erros);
			campos(janela).get(1).setText(avisos);
			return null;
		});
		// OK is queued rather than awaited, since the message it shows is read by
		// `esperarMensagem` from the test thread.
		SwingUtilities.invokeLater(() -> janela.getPainelBotoes().getBotaoOk().doClick());
		return janela;
	}

	/** The text boxes of the window, in screen order: errors, warnings, port. */
	private static List<JTextField> campos(JanelaConfiguracao janela) {
		return TelaTeste.componentes(janela.getPainelConteudo(), JTextField.class);
	}

	private static void esperarFechar(JanelaConfiguracao janela) throws InterruptedException {
		// Waits up to 200 times 50 ms, about 10 s, for the window to close.
		for (int i = 0; i < 200 && janela.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertEquals(false, janela.isShowing());
	}
}
