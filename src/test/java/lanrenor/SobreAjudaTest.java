/*
 * Two screen tests drive the started program through TelaTeste. The first fires "sobre", waits for
 * the JanelaSobre window, gathers the text of the first page of the report it shows, hides the
 * window and then checks that the version and name appear. The second checks that the help page
 * exists, probes whether the desktop can open it, fires "ajuda", and then expects either no dialog
 * or the no-browser message.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.infra.versao.VersaoAplicativo;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.Test;

public class SobreAjudaTest {

	@Test
	public void sobreExibeRelatorioComVersao() throws Exception {
		TelaTeste.comando("sobre");
		final JanelaSobre janela = TelaTeste.esperarJanela(JanelaSobre.class);
		PainelRelatorio painel = TelaTeste.componentes(janela.getContentPane(), PainelRelatorio.class).get(0);
		// The JasperPrint on screen is read from the viewer's private viewerContext field, reached
		// by reflection with setAccessible.
		Field contexto = JRViewer.class.getDeclaredField("viewerContext");
		contexto.setAccessible(true);
		StringBuilder textos = new StringBuilder();
		for (JRPrintElement elemento : ((JRViewerController) contexto.get(painel)).getJasperPrint().getPages().get(0).getElements()) {
			// Only text elements count, each followed by a newline, so a phrase can be searched in
			// the joined text.
			textos.append(elemento instanceof JRPrintText ? ((JRPrintText) elemento).getFullText() + "\n" : "");
		}
		// The window is hidden before the asserts, so a failing assert does not leave it showing.
		TelaTeste.naTela(new Callable<Void>() {

			@Override
			public Void call() {
				janela.setVisible(false);
				return null;
			}
		});

		assertTrue(textos.toString(), textos.indexOf("Versão: " + VersaoAplicativo.getVersao()) >= 0);
		assertTrue(textos.toString(), textos.indexOf(VersaoAplicativo.getNome()) >= 0);
	}

	@Test
	public void ajudaAbrePaginaOuAvisaSemNavegador() throws Exception {
		File pagina = new File("Ajuda/AjudaSpedPISCofins.htm");
		assertTrue(pagina.isFile());
		// The probe opens the page itself. If OPEN is unsupported or open throws IOException, the
		// message branch is expected instead.
		boolean navegador = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
		try {
			if (navegador) {
				Desktop.getDesktop().open(pagina);
			}
		} catch (IOException e) {
			navegador = false;
		}

		TelaTeste.comando("ajuda");

		if (navegador) {
			// The page went to the desktop: once the click has run, no message or error is showing.
			for (Window janela : TelaTeste.naTela(new Callable<Window[]>() {

				@Override
				public Window[] call() {
					// Reading the windows through invokeAndWait runs after the click that comando
					// queued with invokeLater.
					return Window.getWindows();
				}
			})) {
				assertFalse(janela instanceof JDialog && janela.isShowing());
			}
		} else {
			// The expected message includes the page's absolute path, and esperarMensagem closes
			// it with OK.
			assertEquals("Nenhum navegador disponível para abrir o documento " + pagina.getAbsolutePath() + ".",
					TelaTeste.esperarMensagem());
		}
	}
}
