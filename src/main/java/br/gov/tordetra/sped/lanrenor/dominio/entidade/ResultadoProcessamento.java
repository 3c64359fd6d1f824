package br.gov.tordetra.sped.lanrenor.dominio.entidade;

/**
 * Resultado de uma operação sobre uma escrituração: se deu certo e a mensagem ao usuário.
 */
public class ResultadoProcessamento {

	private Escrituracao escrituracao;
	/**
	 * Starts false, so a result whose outcome was never set reads as a failure.
	 */
	private boolean sucesso;
	private String mensagem;

	public Escrituracao getEscrituracao() {
		return escrituracao;
	}

	public void setEscrituracao(Escrituracao escrituracao) {
		this.escrituracao = escrituracao;
	}

	public boolean isSucesso() {
		return sucesso;
	}

	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
