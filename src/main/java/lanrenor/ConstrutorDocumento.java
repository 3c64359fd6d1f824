/*
 * Parses an XML stream into a DOM Document through one shared instance, created lazily. Each call
 * builds a new DocumentBuilderFactory, so no parser settings carry over between calls.
 */
package lanrenor;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Lê um documento XML para um documento W3C DOM.
 */
public class ConstrutorDocumento {

	private static ConstrutorDocumento instancia;

	public static synchronized ConstrutorDocumento getInstancia() {
		if (instancia == null) {
			instancia = new ConstrutorDocumento();
		}
		return instancia;
	}

	public Document construir(InputStream entrada, boolean considerarNamespaces)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		// Set per call: without namespace awareness, prefixed names are kept as plain qualified
		// names.
		fabrica.setNamespaceAware(considerarNamespaces);
		return fabrica.newDocumentBuilder().parse(entrada);
	}
}
