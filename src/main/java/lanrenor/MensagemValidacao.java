/*
 * Holds the fixed texts of field validation errors, one per constant, read through getMensagem and
 * shown as they stand.
 */
package lanrenor;

/**
 * Mensagens das regras de validação dos campos dos formulários.
 */
public enum MensagemValidacao {

	CAMPO_OBRIGATORIO("Campo de preenchimento obrigatório."),
	DATA_INVALIDA("Data inválida."),
	DATAS_PERIODOS_DIFERENTES("As datas inicial e final devem estar no mesmo mês e no mesmo ano."),
	DATA_FINAL_SEM_SITUACAO_ESPECIAL("Sem situação especial, a data final deve ser o último dia do mês."),
	DATA_MINIMA_INVALIDA("A data inicial não pode ser anterior a 01/01/2011."),
	MES_INICIAL_INVALIDO("A data inicial deve ser o primeiro dia do mês, exceto na abertura ou na cisão."),
	ERRO_FORMATO_DATA("Data em formato inválido; use dd/mm/aaaa."),
	INDICADOR_ATIVIDADE_NAO_INFORMADO("Informe o tipo de atividade preponderante."),
	ATIVIDADE_FINANCEIRA_ANTES_VIGENCIA("A atividade financeira só pode ser informada a partir da vigência do leiaute que a prevê."),
	CAMPO_METODO_VAZIO("Informe o método de apropriação de créditos comuns: a incidência tributária é não-cumulativa."),
	MUNICIPIO_INCOMPATIVEL_UF("O município informado não pertence à UF informada.");

	/**
	 * Set once per constant by the constructor; none of these texts has a format placeholder, so
	 * they need no String.format before display.
	 */
	private final String mensagem;

	private MensagemValidacao(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getMensagem() {
		return mensagem;
	}
}
