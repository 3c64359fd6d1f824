package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.infra.versao.VersaoAplicativo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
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
	public void segundoInicioEhRecusadoComMensagem() throws Exception {
		AplicacaoIniciada.iniciar();

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process segunda = new ProcessBuilder(java, "-Dsun.stdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
				SegundaInstancia.class.getName()).redirectErrorStream(true).start();
		InputStream saida = segunda.getInputStream();
		ByteArrayOutputStream lido = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = saida.read(buffer)) > 0;) {
			lido.write(buffer, 0, n);
		}
		assertTrue(segunda.waitFor(60, TimeUnit.SECONDS));
		String texto = lido.toString("UTF-8");

		assertEquals(texto, 1, segunda.exitValue());
		assertTrue(texto, texto.contains("MENSAGEM: Uma instância anterior da aplicação está em execução."));
	}
}
