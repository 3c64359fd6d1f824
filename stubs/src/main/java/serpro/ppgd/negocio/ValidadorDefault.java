/*
 * Stand-in for the maker's validator base, which cannot be had.
 */
package serpro.ppgd.negocio;

/**
 * A rule on the value of the Informacao it was added to. validarImplementado() returns null when
 * the value passes, else the failure with its message.
 */
public abstract class ValidadorDefault {

	/** Set by Informacao.addValidador. */
	Informacao informacao;

	private final byte severidade;
	private String mensagemValidacao;

	public ValidadorDefault(byte severidade) {
		this.severidade = severidade;
	}

	/** The message of a failure; without it the rule's own message is used. */
	public void setMensagemValidacao(String mensagemValidacao) {
		this.mensagemValidacao = mensagemValidacao;
	}

	protected Informacao getInformacao() {
		return informacao;
	}

	/** A failure with this validator's severity and message, or the given one when none was set. */
	protected RetornoValidacao falha(String mensagemPadrao) {
		RetornoValidacao retorno = new RetornoValidacao(severidade);
		retorno.setMensagemValidacao(mensagemValidacao != null ? mensagemValidacao : mensagemPadrao);
		return retorno;
	}

	public abstract RetornoValidacao validarImplementado();
}
