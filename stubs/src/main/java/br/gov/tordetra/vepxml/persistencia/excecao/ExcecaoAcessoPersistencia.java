/* Stand-in for the maker's persistence access failure, which cannot be had. */
package br.gov.tordetra.vepxml.persistencia.excecao;

public class ExcecaoAcessoPersistencia extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoAcessoPersistencia(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
