/* Stand-in for the maker's validation inconsistency, which cannot be had. */
package br.gov.tordetra.vepxml.validador.resultado;

/**
 * A problem found in an escrituração: its record (REG), the line of the file it was read from, the
 * field (null: the whole record), the message, and whether it is an error or a warning.
 */
public class Inconsistencia {

	private final String registro;
	private final int linha;
	private final String campo;
	private final String mensagem;
	private final boolean erro;

	public Inconsistencia(String registro, int linha, String campo, String mensagem, boolean erro) {
		this.registro = registro;
		this.linha = linha;
		this.campo = campo;
		this.mensagem = mensagem;
		this.erro = erro;
	}

	public String getRegistro() {
		return registro;
	}

	public int getLinha() {
		return linha;
	}

	public String getCampo() {
		return campo;
	}

	public String getMensagem() {
		return mensagem;
	}

	public boolean isErro() {
		return erro;
	}
}
