/*
 * Builds the report tree shown in the reports tab from an XML resource picked for a given
 * escrituracao. One lazily created instance holds a SwingEngine whose "arvore" tag is bound to
 * Arvore. carregarArvore chooses the resource path and passes the stream to montarArvore. That
 * method parses it through ConstrutorDocumento into a W3C DOM, converts it to JDOM, renders a
 * JTree with the engine and adds it to the viewport of the reports scroll pane held by
 * GerenciadorAbas. Any failure while building is rethrown wrapped in a RuntimeException.
 */
package lanrenor;

import br.gov.tordetra.comum.swing.arvore.Arvore;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumLeiauteEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.jdom.input.DOMBuilder;
import org.swixml.SwingEngine;
import org.w3c.dom.Document;

/**
 * Constroi a árvore de relatórios com as informações de um arquivo XML.
 */
public class ArvoreRelatorios {

	private static ArvoreRelatorios instancia;

	private SwingEngine motorSwing;

	private JTree arvore;

	private static Map<Integer, String> arquivosPorLeiaute = new HashMap<Integer, String>();
	
	private ArvoreRelatorios() {
		motorSwing = new SwingEngine();
		// Unregistering first and then registering makes every arvore element in the XML render as
		// an Arvore component.
		motorSwing.getTaglib().unregisterTag("arvore");
		motorSwing.getTaglib().registerTag("arvore", Arvore.class);
	}

	static {
		arquivosPorLeiaute.put(EnumLeiauteEscrituracao.LEIAUTE_001.getIdLeiaute(), "/arvore/relatorio/arvore_relatorios_V1.xml");
	}
	
	/**
	 * The instance is created on the first call, and later calls return that same instance with
	 * its engine.
	 */
	public static ArvoreRelatorios getInstancia() {
		if (instancia == null) {
			instancia = new ArvoreRelatorios();
		}
		return instancia;
	}

	public void carregarArvore(Escrituracao escrituracao) {
		InputStream resourceAsStream = null;
		// The descriptor id is parsed as an integer, and a non-numeric id throws
		// NumberFormatException. An id of "4005" or higher always loads the 4005V1 tree whatever
		// the leiaute is; "4004" falls through to the per-leiaute map.
		if(Integer.parseInt(escrituracao.getDescritor().getId()) >= 4005)
			resourceAsStream = ArvoreRelatorios.class.getResourceAsStream("/arvore/relatorio/arvore_relatorios_4005V1.xml");
		else	
			resourceAsStream = ArvoreRelatorios.class.getResourceAsStream(caminhoArquivoLeiaute(escrituracao.getLeiaute()));
		montarArvore(resourceAsStream);
	}
	
	/**
	 * Returns null for any leiaute without a map entry, and only LEIAUTE_001 is registered.
	 */
	protected String caminhoArquivoLeiaute(EnumLeiauteEscrituracao leiaute) {
		Integer idLeiaute = leiaute.getIdLeiaute();
		return arquivosPorLeiaute.get(idLeiaute);
	}

	public void montarArvore(InputStream isArvore) {
		try {
			Document dom = ConstrutorDocumento.getInstancia().construir(isArvore, true);
			// construir o documento JDOM a partir do documento W3C DOM
			DOMBuilder builder = new DOMBuilder();
			org.jdom.Document domJdom = builder.build(dom);
			arvore = (JTree) motorSwing.render(domJdom);
			// expandir o nó raiz
			arvore.expandRow(0);
			JScrollPane scrollArvore = GerenciadorAbas.getInstancia().getPainelRelatorios();
			scrollArvore.getViewport().add(arvore);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
