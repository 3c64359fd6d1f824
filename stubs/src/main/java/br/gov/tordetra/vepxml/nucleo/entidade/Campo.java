/* Stand-in for the maker's record field, which cannot be had. */
package br.gov.tordetra.vepxml.nucleo.entidade;

public class Campo {

	final String nome;
	private final String valor;

	public Campo(String nome, String valor) {
		this.nome = nome;
		this.valor = valor;
	}

	public String getValor() {
		return valor;
	}

	public static boolean verificaVazio(String valor) {
		return valor == null || valor.trim().length() == 0;
	}

	/** The value: callers append a field to text or concatenate it, e.g. a CNPJ in a combo item. */
	@Override
	public String toString() {
		return valor;
	}
}
