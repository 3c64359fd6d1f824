/*
 * Builds the About panel by filling a Jasper report with one empty record and parameters for the
 * logo, version, product name and Java details. The builder registers itself as the panel's
 * hyperlink listener, so clicked links open in the system browser through a lookup that depends on
 * the operating system.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.infra.versao.VersaoAplicativo;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.JPanel;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.view.JRHyperlinkListener;

public class SobreReportBuilder implements JRHyperlinkListener {

	public JPanel criarPainelSobre() throws JRException {
		// Combines the Java version, the architecture from InformacoesAmbiente and the vendor into
		// a two-line text.
		String descricaoJava = "Executando na versão java " + System.getProperty("java.version") + "("
				+ InformacoesAmbiente.getArquitetura() + "bits)\nJava vendor: " + System.getProperty("java.vendor");
		
		HashMap parametros = new HashMap();
		parametros.put("logoSped", SobreReportBuilder.class
				.getResourceAsStream("/icones/icones_sped/about_sped.JPG"));
		parametros.put("versao", "Versão: " + VersaoAplicativo.getVersao());
		parametros.put("nomeProduto", VersaoAplicativo.getNome());
		parametros.put("javaHome", System.getProperty("java.home"));
		parametros.put("javaVersion", descricaoJava);
		// In test mode the version label changes, and the Java text gains the table-update URL,
		// replacing both values put above.
		if (AmbienteExecucao.isModoTeste()) {
			parametros.put("versao", "Versão para teste: " + VersaoAplicativo.getVersao());
			parametros.put("javaVersion", descricaoJava + " - URL Atualiza Tabelas: " + ConfiguracaoAtualizacao.getUrlAtualizaTabelas());
		}
		// JREmptyDataSource(1) supplies one record, so the detail band prints once, using only the
		// parameters.
		PainelRelatorio relatorio = new PainelRelatorio(JasperFillManager.fillReport(SobreReportLoader.getInstancia()
				.getRelatorio(), parametros, new JREmptyDataSource(1)));
		relatorio.ocultarBarraFerramentas();
		// Links clicked in the report reach gotoHyperlink through this registration.
		relatorio.addHyperlinkListener(this);

		return relatorio;
	}

	public void gotoHyperlink(JRPrintHyperlink hyperlink) throws JRException {
		abrirNavegador(hyperlink.getHyperlinkReference());
	}

	private void abrirNavegador(String url) {
		String sistemaOperacional = System.getProperty("os.name");

		try {
			// On Mac OS the file manager class is loaded by reflection. Windows uses rundll32. Any
			// other system searches for a browser by name.
			if (sistemaOperacional.startsWith("Mac OS")) {
				Class fileMgr = Class
						.forName("com.apple.eio.FileManager");
				Method openURL = fileMgr.getDeclaredMethod("openURL",
						new Class[] { String.class });
				openURL.invoke(null, new Object[] { url });
			} else if (sistemaOperacional.startsWith("Windows"))
				Runtime.getRuntime().exec(
						"rundll32 url.dll,FileProtocolHandler " + url);
			else {
				// assume Unix or Linux
				String[] navegadores = { "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
				String navegador = null;
				// Stops at the first name for which "which" exits with 0. If none is found, the
				// exception below is only printed, as are all failures in this method.
				for (int i = 0; i < navegadores.length && navegador == null; i++)
					if (Runtime.getRuntime().exec(new String[] { "which", navegadores[i] }).waitFor() == 0)
						navegador = navegadores[i];
				if (navegador == null)
					throw new Exception("Could not find web browser");
				else
					Runtime.getRuntime().exec(new String[] { navegador, url });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
