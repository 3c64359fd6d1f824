/*
 * Stand-in for the maker's validation result, which cannot be had.
 */
package serpro.ppgd.negocio;

/** A failed validation: its severity and the message the user reads. */
public class RetornoValidacao {

	private final byte severidade;
	private String mensagemValidacao;

	public RetornoValidacao(byte severidade) {
		this.severidade = severidade;
	}

	public String getMensagemValidacao() {
		return mensagemValidacao;
	}

	public void setMensagemValidacao(String mensagemValidacao) {
		this.mensagemValidacao = mensagemValidacao;
	}
}
