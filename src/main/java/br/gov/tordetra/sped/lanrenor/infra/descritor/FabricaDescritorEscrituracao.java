/*
 * Builds DescritorEscrituracao objects from the single bundled descriptor XML and caches them per
 * EnumXmlDescritorEscrituracao in a map that is filled on first use under synchronization. A date
 * is first mapped to the enum in force, and then the cache is checked. On a miss, ler parses the
 * whole file and keeps only the registers, fields and valid values whose desde is absent or not
 * above the descriptor id. Any failure while reading or parsing surfaces as IllegalStateException.
 */
package br.gov.tordetra.sped.lanrenor.infra.descritor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Fornece o descritor de leiaute em vigor numa data. Os descritores vêm de um só arquivo,
 * /descritores/descritor.xml: um registro, campo ou valor marcado desde="N" só existe do
 * descritor N em diante.
 */
public class FabricaDescritorEscrituracao {

	private static final String ARQUIVO = "/descritores/descritor.xml";

	private static FabricaDescritorEscrituracao instancia;

	/**
	 * EnumMap keyed by descriptor; each entry is added once and never removed, and all access goes
	 * through the synchronized getDescritor.
	 */
	private final Map<EnumXmlDescritorEscrituracao, DescritorEscrituracao> descritores = new EnumMap<EnumXmlDescritorEscrituracao, DescritorEscrituracao>(
			EnumXmlDescritorEscrituracao.class);

	public static synchronized FabricaDescritorEscrituracao getInstancia() {
		if (instancia == null) {
			instancia = new FabricaDescritorEscrituracao();
		}
		return instancia;
	}

	/** The descriptor in force on the date, e.g. an escrituração's final date. */
	public DescritorEscrituracao getDescritor(Date data) {
		return getDescritor(EnumXmlDescritorEscrituracao.emVigor(data));
	}

	public synchronized DescritorEscrituracao getDescritor(EnumXmlDescritorEscrituracao enumDescritor) {
		DescritorEscrituracao descritor = descritores.get(enumDescritor);
		// Checking and filling the map inside the synchronized method stops two threads from
		// parsing the same descriptor twice.
		if (descritor == null) {
			descritor = ler(enumDescritor.getIdDescritor());
			descritores.put(enumDescritor, descritor);
		}
		return descritor;
	}

	private static DescritorEscrituracao ler(int id) {
		// The file is opened and parsed again for each descriptor id; a missing resource yields a
		// null stream, and whatever build then throws is wrapped by the catch below.
		try (InputStream entrada = FabricaDescritorEscrituracao.class.getResourceAsStream(ARQUIVO)) {
			List<MetadadosRegistro> registros = new ArrayList<MetadadosRegistro>();
			for (Element registro : vigentes(new SAXBuilder().build(entrada).getRootElement(), "registro", id)) {
				List<MetadadosCampo> campos = new ArrayList<MetadadosCampo>();
				for (Element campo : vigentes(registro, "campo", id)) {
					MetadadosCampo metadados = new MetadadosCampo(campo.getAttributeValue("nome"), campo.getAttributeValue("tipo"),
							inteiro(campo, "tamanho"), inteiro(campo, "dec"), "S".equals(campo.getAttributeValue("obrigatorio")));
					for (Element valor : vigentes(campo, "valor", id)) {
						metadados.getMetadadosValorValido().getValorDescricao().put(valor.getAttributeValue("codigo"),
								valor.getAttributeValue("descricao"));
					}
					campos.add(metadados);
				}
				registros.add(new MetadadosRegistro(registro.getAttributeValue("id"), registro.getAttributeValue("pai"), campos));
			}
			return new DescritorEscrituracao(String.valueOf(id), id, registros);
		} catch (Exception e) {
			throw new IllegalStateException("Não foi possível ler o descritor " + id + " de " + ARQUIVO, e);
		}
	}

	/** The children of that name that exist in descriptor id. */
	private static List<Element> vigentes(Element pai, String nome, int id) {
		List<Element> vigentes = new ArrayList<Element>();
		for (Object filho : pai.getChildren(nome)) {
			String desde = ((Element) filho).getAttributeValue("desde");
			// For id 4003, an element with desde="4004" is skipped, while one with desde="4003" or
			// with no desde is kept; a non-numeric desde throws NumberFormatException, which ler
			// wraps in IllegalStateException.
			if (desde == null || Integer.parseInt(desde) <= id) {
				vigentes.add((Element) filho);
			}
		}
		return vigentes;
	}

	private static int inteiro(Element elemento, String atributo) {
		String valor = elemento.getAttributeValue(atributo);
		// A missing tamanho or dec attribute becomes 0.
		return valor == null ? 0 : Integer.parseInt(valor);
	}
}
