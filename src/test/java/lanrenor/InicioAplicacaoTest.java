package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.fronteira.ppgd.acoes.Acoes;
import br.gov.tordetra.sped.lanrenor.infra.versao.VersaoAplicativo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.Test;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class InicioAplicacaoTest {

	@Test
	public void inicioAbreJanelaPrincipalComStatusPadrao() throws Exception {
		PlataformaPPGD plataforma = AplicacaoIniciada.iniciar();

		assertTrue(plataforma.getJanelaPrincipal().isShowing());
		assertEquals(5, ((JMenuBar) plataforma.getSwingEngine().find("menubar")).getMenuCount());
		assertTrue(((JToolBar) plataforma.getSwingEngine().find("toolbar")).getComponentCount() > 7);
		assertEquals(2, ((JTabbedPane) plataforma.getComponent("tabbedpaneppgd")).getTabCount());
		String status = ((JLabel) plataforma.getSwingEngine().find("StatusBar")).getText();
		assertTrue(status, status.contains("EFD Contribuições"));
		assertTrue(status, status.contains("[versão: " + VersaoAplicativo.getVersao()));
	}

	@Test
	public void menusTrazemCadaComandoDeAcoes() throws Exception {
		JMenuBar menus = (JMenuBar) AplicacaoIniciada.iniciar().getSwingEngine().find("menubar");
		Set<String> comandos = new HashSet<String>();
		for (int i = 0; i < menus.getMenuCount(); i++) {
			for (int j = 0; j < menus.getMenu(i).getItemCount(); j++) {
				JMenuItem item = menus.getMenu(i).getItem(j);
				// Every menu item must run through an Acoes action.
				assertTrue(item.getText(), item.getAction() instanceof Acoes);
				comandos.add(item.getActionCommand());
			}
		}

		// Compared as a set: every menu command must be listed here and nothing extra, though
		// repeats collapse.
		assertEquals(new HashSet<String>(Arrays.asList("gerarCopiaSeguranca", "restaurarCopiaSeguranca",
				"transmitirEscrituracao", "assinarEscrituracao", "excluirAssinaturaEscrituracao", "importarEscrituracao",
				"validarEscrituracao", "criarEscrituracao", "abrirEscrituracao", "editarEscrituracao",
				"gerarArquivoEntrega", "excluirEscrituracao", "sair", "fecharEscrituracao", "sobre",
				"configuraraplicacao", "consultarsituacao", "visualizarRecibo", "ajuda", "atualizarTabela",
				"exportarArquivo", "apurarImposto", "gerarBlocoI")), comandos);
	}

	@Test
	public void segundoInicioEhRecusadoComMensagem() throws Exception {
		// The first instance holds the locks that the second one must find.
		AplicacaoIniciada.iniciar();
		// The locks stay held after a collection.
		System.gc();

		SegundaInstancia.Resultado segunda = SegundaInstancia.executar(null);

		// A refused second start exits with 1 and prints the message.
		assertEquals(segunda.saida, 1, segunda.codigoSaida);
		assertTrue(segunda.saida, segunda.saida.contains("MENSAGEM: Uma instância anterior da aplicação está em execução."));
	}

	@Test
	public void sairEncerraAplicacaoComCodigoZero() throws Exception {
		// A fresh folder with an empty configuracoes folder, so that no earlier settings are read.
		File pasta = Files.createTempDirectory("lanrenor").toFile();
		new File(pasta, "configuracoes").mkdir();

		// With nothing open, the edition-only items are off from the start: clicking them does nothing.
		SegundaInstancia.Resultado programa = SegundaInstancia.executar(pasta, "gerarBlocoI", "apurarImposto", "sair");

		assertEquals(programa.saida, 0, programa.codigoSaida);
		// No MENSAGEM means the disabled commands showed nothing.
		assertFalse(programa.saida, programa.saida.contains("MENSAGEM"));
	}
}
