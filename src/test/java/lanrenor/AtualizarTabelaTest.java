/*
 * Checks that a code table published by an update server replaces the installed one while the
 * program keeps running. The test serves a municipality table one version above the bundled one
 * and points the settings file at a local reception server. It then runs the update command and
 * expects a new municipality in the create dialog. After the server stops, a second update must
 * fail with a message naming the server, and the installed file and the offered description must
 * stay. The constructor saves the settings and installed table, and restaurar puts them back and
 * reloads.
 */
package lanrenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.comum.recepcao.ServidorRecepcao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaCodigos;

import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class AtualizarTabelaTest {

	private static final File CONFIGURACAO = new File("configuracoes", "atualizacao.properties");
	private static final File INSTALADA = new File("tabelas", "municipios.txt");

	/**
	 * Read in the constructor, so they are taken again before each test method runs.
	 */
	private final byte[] configuracao;
	private final byte[] instalada;

	public AtualizarTabelaTest() throws Exception {
		configuracao = Files.readAllBytes(CONFIGURACAO.toPath());
		// Null records that no table was installed, so restaurar deletes the file instead of
		// rewriting it.
		instalada = INSTALADA.exists() ? Files.readAllBytes(INSTALADA.toPath()) : null;
	}

	@Test
	public void tabelaNovaDoServidorEhOferecidaSemReiniciarEFicaComServidorParado() throws Exception {
		String municipios;
		try (InputStream entrada = getClass().getResourceAsStream("/tabelas/municipios.txt"); Scanner leitor = new Scanner(entrada, "UTF-8")) {
			// The "\A" delimiter matches only at the start of input, so next() returns the whole
			// resource as one token.
			municipios = leitor.useDelimiter("\\A").next();
		}
		File pasta = Files.createTempDirectory("tabelas-servidor").toFile(), tabelas = new File(pasta, "tabelas");
		tabelas.mkdir();
		// The version line is one above the bundled table's, so the served file counts as newer.
		// The added line brings a code that the assertion below expects to be absent before the
		// update.
		byte[] nova = ("versao=" + (TabelaCodigos.getVersao("/tabelas/municipios.txt") + 1) + "\n" + municipios + "3599999|Vila Nova Atualizada\n").getBytes(StandardCharsets.UTF_8);
		Files.write(new File(tabelas, "municipios.txt").toPath(), nova);
		// The port actually returned, not the 0 passed in, is what goes into the URL below.
		int porta = ServidorRecepcao.iniciar(0, new File(pasta, "recebidos"), tabelas);
		// The settings file is replaced with this single key; the saved bytes are written back in
		// restaurar.
		Files.write(CONFIGURACAO.toPath(), ("urlAtualizaTabelas=http://127.0.0.1:" + porta + "/tabelas\n").getBytes(StandardCharsets.ISO_8859_1));

		assertEquals("", municipioOferecido("SP", "3599999"));
		TelaTeste.comando("atualizarTabela");
		// No restart happens between the update and the lookup, so the new row must be offered by
		// the same running program.
		assertEquals("Tabelas atualizadas: municipios.txt.", TelaTeste.esperarMensagem());
		assertEquals("Vila Nova Atualizada", municipioOferecido("SP", "3599999"));

		ServidorRecepcao.parar();
		TelaTeste.comando("atualizarTabela");
		String erro = TelaTeste.esperarMensagem();
		assertTrue(erro, erro.startsWith("Não foi possível obter as tabelas do servidor de atualização (http://127.0.0.1:" + porta));
		// The failed update must leave the file from the first update byte for byte.
		assertArrayEquals(nova, Files.readAllBytes(INSTALADA.toPath()));
		assertEquals("Vila Nova Atualizada", municipioOferecido("SP", "3599999"));
	}

	/** The folder's settings and tables, and the running program's tables, are put back as they were. */
	@After
	public void restaurar() throws Exception {
		// Also stopped here in case the test failed before its own stop call.
		ServidorRecepcao.parar();
		Files.write(CONFIGURACAO.toPath(), configuracao);
		if (instalada == null) {
			Files.deleteIfExists(INSTALADA.toPath());
			// File.delete removes a directory only when it is empty, so the folder goes only if
			// nothing else was put in it.
			INSTALADA.getParentFile().delete();
		} else {
			Files.write(INSTALADA.toPath(), instalada);
		}
		// Reloading makes later tests see the restored tables and not the served ones.
		GerenciadorAtualizacao.getInstancia().recarregar();
	}

	/** Opens the create dialog, picks the UF, types the municipality code and returns the description the dialog shows for it. */
	private static String municipioOferecido(String uf, String codigo) throws Exception {
		TelaTeste.comando("criarEscrituracao");
		final CriarEscrituracaoDialog dialogo = TelaTeste.esperarJanela(CriarEscrituracaoDialog.class);
		return TelaTeste.naTela(() -> {
			((JTextField) campo(dialogo, "UF:").getComponent(0)).setText(uf);
			CampoCodigoDescricao municipio = (CampoCodigoDescricao) campo(dialogo, "Município:");
			municipio.getTxtCodigo().setText(codigo);
			String descricao = municipio.getTxtDescricao().getText();
			// Cancel closes the dialog, so the next call opens a fresh one.
			dialogo.getPainelBotoes().getBotaoCancelar().doClick();
			return descricao;
		});
	}

	/**
	 * Prefix match on the label text; the first label starting with rotulo wins, and the component
	 * it labels is returned.
	 */
	private static Container campo(Container dialogo, String rotulo) {
		for (JLabel label : TelaTeste.componentes(dialogo, JLabel.class)) {
			if (label.getText().startsWith(rotulo)) {
				return (Container) label.getLabelFor();
			}
		}
		throw new AssertionError("Sem o campo " + rotulo);
	}
}
