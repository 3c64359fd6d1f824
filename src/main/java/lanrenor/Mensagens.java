/*
 * Lists the texts shown to the user, one per constant, read through getMensagem. Most are plain
 * notices or confirmations, but three carry a %s placeholder that must be filled with
 * String.format before display.
 */
package lanrenor;

/**
 * Mensagens exibidas ao usuário.
 */
public enum Mensagens {

	ERRO_ACESSO_DIRETORIO("O aplicativo não tem permissão de escrita no diretório em que está instalado."
			+ " Verifique as permissões de acesso e inicie-o novamente."),
	/**
	 * The %s takes the installed Java version; getMensagem returns the text with the placeholder
	 * still in it.
	 */
	VERSAO_JAVA_INVALIDA("A versão do Java instalada (%s) não é suportada. Instale a versão 1.6.0 ou superior."),
	DESCRITOR_INATIVO("O leiaute desta escrituração não está mais em vigor nesta versão do programa: ela não pode mais ser editada."),
	CONFIRMAR_EXCLUSAO_ASSINATURA("Confirma a exclusão da assinatura da escrituração?"),
	GERACAO_BLOCO_I_INDISPONIVEL("A geração do Bloco I não está disponível para esta escrituração."),
	CONFIRMAR_EXCLUSAO_ESCRITURACAO("Confirma a exclusão da escrituração selecionada?"),
	CONFIRMAR_EXCLUSAO_ESCRITURACOES("Confirma a exclusão das escriturações selecionadas?"),
	ESCRITURACAO_EXCLUIDA("Escrituração excluída com sucesso."),
	ARQUIVO_RECIBO_INEXISTENTE("O arquivo de recibo da escrituração não foi encontrado."),
	ESCRITURACAO_SEM_RECIBO("A escrituração não possui recibo de transmissão."),
	ESCRITURACAO_CRIADA("Escrituração criada com sucesso."),
	CAMPOS_INVALIDOS("Existem campos com valores inválidos. Corrija-os antes de prosseguir."),
	/**
	 * The escaped quotes put the menu item's name in quotation marks inside the message.
	 */
	AVISO_BLOCO_I_NAO_FINALIZADO("A edição do Bloco I não foi finalizada: as linhas ficam guardadas, e o bloco só é gerado em \"Finalizar Edição\"."),
	CONFIRMAR_FINALIZACAO_BLOCO_I("Confirma a finalização da edição do Bloco I? Os registros do bloco serão gerados."),
	/**
	 * The %s takes the list of CNPJ; the line break before it puts that list on its own line.
	 */
	BLOCO_I_FINALIZADO("Edição do Bloco I finalizada: registros gerados para os CNPJ:\n%s"),
	LINHAS_REMOVIDAS("Linhas removidas com sucesso."),
	REGISTRO_ATUALIZADO("Registro atualizado com sucesso."),
	REGISTRO_INCLUIDO("Registro incluído com sucesso."),
	PARAMETROS_GRAVADOS("Parâmetros gravados com sucesso."),
	REINICIO_NECESSARIO("A aplicação será reiniciada para que as alterações tenham efeito."),
	ARQUIVO_ESCRITURACAO_NAO_INFORMADO("Informe o arquivo da escrituração."),
	ARQUIVO_RECIBO_NAO_INFORMADO("Informe o arquivo do recibo."),
	AVISO_ASSINATURA("A escrituração não está assinada."),
	/**
	 * The %s takes the name of the escrituração's state, shown between quotes.
	 */
	EDICAO_NAO_PERMITIDA("Uma escrituração no estado \"%s\" não pode ser editada.");

	private final String mensagem;

	private Mensagens(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getMensagem() {
		return mensagem;
	}
}
