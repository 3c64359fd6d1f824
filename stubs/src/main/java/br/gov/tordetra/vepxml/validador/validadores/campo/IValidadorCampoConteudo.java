/* Stand-in for the maker's rule on a field's content, which cannot be had. */
package br.gov.tordetra.vepxml.validador.validadores.campo;

public interface IValidadorCampoConteudo {

	/** Null when the content passes, else the key of the failure's message (RepositorioMensagens). */
	String validar(String conteudo);
}
