/*
 * Pairs each screen or dialog with a title and a help text shown to the user. Each constant fixes
 * both strings through its constructor, and callers read them through the two getters.
 */
package lanrenor;

public enum ChaveMensagemTela  {	
	
	ASSINAR_ESCRITURACAO(
			"Assinar Escrituração",
			"Selecione a escrituração que deseja assinar e em seguida clique em Ok."),
	VISUALIZAR_INFORMACOES_ESCRITURACAO(
			"Visualizar Informações da Escrituração",
			"Selecione a escrituração que deseja visualizar as informações e em seguida clique em Ok."),
	EXCLUIR_ESCRITURACAO(
			"Excluir Escrituração",
			"Selecione a(s) escrituração(ões) que deseja excluir e em seguida clique em Ok."),		
	/**
	 * An empty help text means getDescricaoAjuda returns "", not null. The same holds for the
	 * other entries built with "".
	 */
	RESULTADO_EXCLUIR_ESCRITURACOES(
			"Resultado da Exclusão",
			""),	
	RESULTADO_RESTAURAR_ESCRITURACOES(
			"Resultado da Restauração",
			""),			
	RESULTADO_GERAR_ESCRITURACOES(
			"Resultado da Geração",
			""),	
	EXCLUIR_CONTRIBUINTE(
			"Excluir Contribuinte",
			"Selecione o contribuinte que deseja excluir e em seguida clique em Ok."),
	ABRIR_ESCRITURACAO(
			"Abrir Escrituração",
			"Selecione a escrituração que deseja abrir e em seguida clique em Ok."),
	IMPORTAR_ESCRITURACAO(
			"Importar Escrituração",
			"Informe a localização do arquivo que contém a Escrituração que deseja importar e em seguida clique em Importar."),
	IMPORTAR_BLOCOS_ESCRITURACAO(
			"Importar Blocos para uma Escrituração",
			"Informe a localização do arquivo que contém a Escrituração da qual deseja importar os blocos e em seguida clique em Importar."),
	CRIAR_ESCRITURACAO_SELECIONAR_CONTRIBUINTE(
			"Criar Nova Escrituração",
			"Selecione o contribuinte para o qual deseja criar uma nova escrituração e em seguida clique em OK."),
	CRIAR_ESCRITURACAO(
			"Criar Nova Escrituração",
			"Informe os dados da nova escrituração e em seguida clique em Ok."),
	VALIDAR_ESCRITURACAO(
			"Verificar Pendências da Escrituração",
			"Selecione as escriturações fiscais cujas pendências deseja verificar e em seguida clique em Ok."),	
	/**
	 * The "\n" in help texts like this one splits the help into two lines when the displaying
	 * component honours line breaks.
	 */
	RESULTADO_VALIDACAO(
			"Relatório Resumo da Validação",
			"No relatório abaixo está descrito o resumo da validação.\n" +
			"Clique no botão salvar caso queira salvá-lo para um arquivo."),
	RESULTADO_VALIDACAO_MULTIPLA(
			"Resultado da Validação",
			""),            
	PENDENCIAS_VALIDACAO(
			"Pendências de Validação",
			"No relatório abaixo estão descritas as pendências de validação.\n" +
			"Clique no botão \"Salvar\" caso queira salvá-lo para um arquivo."),
	GERAR_COPIA_SEGURANCA(
			"Gerar Cópia de Segurança",
			"Selecione as escriturações para as quais deseja gerar cópia de segurança e em seguida clique em Ok."),
	RESTAURAR_COPIA_SEGURANCA(
			"Restaurar Cópia de Segurança",
			"Abaixo estão as informações das escriturações contidas nas Cópias de Segurança.\n" +
			"Selecione uma ou mais escriturações e clique no botão Ok para restaurá-las."),
	/**
	 * The help text tells the user to hold CTRL for multiple selection, so the list this key is
	 * used with is expected to allow several selected rows.
	 */
	GERAR_COPIA_SEGURANCA_CTBE(
			"Gerar Cópia de Segurança de Cadastro de Contribuintes",
			"Selecione os contribuintes para os quais deseja gerar cópia de segurança.\n" +
			"Segure CTRL para selecionar mais de um contribuinte."),
	EXCLUIR_MAIS_DE_UM_CTBE(
			"Excluir Contribuintes",
			"Selecione o(s) contribuinte(s) que deseja excluir e clique em OK.\n" +
			"Segure CTRL para selecionar mais de um contribuinte."),
	RESTAURAR_COPIA_SEGURANCA_CTBE(
			"Restaurar Cópia de Segurança de Contribuintes",
			"Todos os contribuintes do arquivo de cópia serão restaurados."),
	TRANSMITIR_ESCRITURACAO(
			"Transmitir Escrituração",
			"Selecione a escrituração que deseja transmitir e em seguida clique em Ok."),
	VISUALIZAR_DADOS_ESCRITURACAO(
			"Visualizar Dados da Escrituração",
			"Dados da Escrituração"),
	EXCLUIR_ASSINATURA(
			"Excluir Assinatura da Escrituração",
			"Selecione a escrituração que deseja excluir a assinatura e em seguida clique em Ok."),
	LOCALIZAR_RECIBO(
			"Visualizar Recibo de Transmissão de Escrituração",
			"Informe a localização da escrituração transmitida e do seu respectivo recibo"),
	VISUALIZAR_RECIBO(
			"Recibo de Transmissão",
			"Recibo de Transmissão de Escrituração"),
	CONFIGURAR_PARAMETROS(
			"Configuração de parâmetros",
			""),
	GERAR_ARQUIVO_ENTREGA(
			"Gerar Arquivo para Entrega",
			"Selecione a escrituração que deseja gerar o arquivo para entrega e em seguida clique em Ok."),
	CONSULTAR_SITUACAO(
			"Consultar Situação da Escrituração no Sped",
			"Selecione a escrituração cuja situação deseja consultar na base de dados do Sped e em seguida clique em Ok"),
	/**
	 * This title and the next one end with a period, unlike the other titles.
	 */
	CRIAR_CONTRIBUINTE(
			"Cadastrar Contribuinte.", 
			"Forneça os dados para a criação de um novo Contribuinte."),
	ABRIR_CONTRIBUINTE(
			"Abrir Contribuinte.", 
			"Selecione o Contribuinte para ser aberto."),
	COPIAR_REGISTRO(
			"Copiar Registro", 
			"Selecione os registros que deseja copiar."),
	/**
	 * Both strings contain %s, so they are format patterns. They show a literal %s unless the
	 * caller substitutes a value, for example "Selecionar %s" with "Conta" gives "Selecionar
	 * Conta".
	 */
	SELECIONAR_REGISTRO(
			"Selecionar %s", 
			"Selecione o registro que contém o %s desejado."),
	/**
	 * The help text states to the user that records equal in their key fields are treated as
	 * already present.
	 */
	REGISTROS_JA_EXISTEM(
			"Registros Já Existem na Escrituração",
			"O(s) registro(s) abaixo não foram copiados, pois já existem na escrituração.\n" +
			"Um registro é considerado igual a outro quando possui o mesmo conteúdo nos campos que compõem a chave."),
	PESQUISAR_REGISTRO(
			"Pesquisar Registro",
			"Selecione o registro que deseja exibir."),
	EXPORTAR_ARQUIVO(
			"Exportar Arquivo",
			"Selecione a escrituração que deseja exportar e em seguida clique em Ok."),
	RESULTADO_ASSINATURA_MULTIPLA(
           "Resultado das Assinaturas",
			""),
    RESULTADO_EXCLUSAO_MULTIPLAS_ASSINATURAS(
    		"Resultado da Exclusão das Assinaturas",
    				""),
    /**
     * The Unicode escapes produce the section sign and the ordinal indicator in the legal citation
     * of the title. The help text spans three sentences joined with "\n".
     */
    GERAR_BLOCO_I(
    		"Gerar Bloco I - Pessoas Jurídicas Referidas nos \u00a7\u00a7 6\u00ba, 8\u00ba e 9\u00ba do art. 3\u00ba da Lei n\u00ba 9.718, de 1998",
    				"Informe os dados e clique em \"Salvar\" para criar um registro. Ao incluir uma linha igual a uma já existente, o Valor do Complemento das duas linhas serão somados.\n" +
    				"Para gerar a árvore do Bloco I na escrituração, correspondente ao CNPJ informado, transportando os dados dessa tela, clique em \"Finalizar Edição\".\n" +
    				"A opção \"Remover Linhas Selecionadas\" apaga os registros marcados. A remoção ou inclusão de uma linha salva todos os dados atuais da tela (em área temporária).");

	/**
	 * Enum constructors are implicitly private, so the titles and help texts exist only as the
	 * values listed above.
	 */
	ChaveMensagemTela(String titulo, String descricaoAjuda) {
		this.titulo = titulo;
		this.descricaoAjuda = descricaoAjuda;
	}

	/**
	 * Assigned only in the constructor and exposed with no setter, so each constant's strings stay
	 * as declared.
	 */
	private String titulo;

	private String descricaoAjuda;

	public String getTitulo() {
		return titulo;
	}

	public String getDescricaoAjuda() {
		return descricaoAjuda;
	}
}
