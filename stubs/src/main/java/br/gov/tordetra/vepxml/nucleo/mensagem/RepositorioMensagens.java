/* Stand-in for the maker's message repository, which cannot be had: it holds its rules' messages. */
package br.gov.tordetra.vepxml.nucleo.mensagem;

import java.util.HashMap;
import java.util.Map;

public class RepositorioMensagens {

	private static RepositorioMensagens instancia;

	private final Map<String, String> mensagens = new HashMap<String, String>();

	private RepositorioMensagens() {
		mensagens.put("suframa.invalida", "Inscrição SUFRAMA inválida: o dígito verificador não confere.");
	}

	public static synchronized RepositorioMensagens getInstancia() {
		if (instancia == null) {
			instancia = new RepositorioMensagens();
		}
		return instancia;
	}

	/** The text of the message with that key, e.g. one a rule's validar returned. */
	public String getMensagem(String chave) {
		return mensagens.get(chave);
	}
}
