package lanrenor;

/**
 * Mensagens exibidas ao usuário.
 */
public enum Mensagens {

	ERRO_ACESSO_DIRETORIO("O aplicativo não tem permissão de escrita no diretório em que está instalado."
			+ " Verifique as permissões de acesso e inicie-o novamente."),
	VERSAO_JAVA_INVALIDA("A versão do Java instalada (%s) não é suportada. Instale a versão 1.6.0 ou superior.");

	private final String mensagem;

	private Mensagens(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getMensagem() {
		return mensagem;
	}
}
