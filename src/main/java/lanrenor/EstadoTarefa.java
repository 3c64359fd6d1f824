/*
 * Each constant pairs a report's fixed title and description with a mutable slot for its last
 * generated JasperPrint. Enum constants are singletons, so the slot is shared across the whole
 * application. Its accessors synchronize on the constant, so the thread that sets a report and the
 * thread that reads or clears it use the same lock.
 */
package lanrenor;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Os relatórios da árvore de relatórios, com título e descrição. Cada um guarda o último relatório
 * gerado do seu tipo, que os painéis reexibem até ser limpo.
 */
public enum EstadoTarefa {

	RECIBO("Recibo de Transmissão", "Recibo de entrega da escrituração transmitida."),
	CONTRIBUICAO_PIS_PASEP("Apuração da Contribuição para o PIS/Pasep", "Demonstra a apuração da contribuição para o PIS/Pasep do período."),
	DEMONSTRATIVO_CREDITOS("Demonstração dos Créditos Apurados no Período", "Demonstra os créditos apurados no período."),
	RECEITA_BRUTA("Contribuição Sobre o Valor da Receita Bruta", "Demonstra a contribuição sobre o valor da receita bruta."),
	CONSOLIDACAO_CST("Consolidação das Operações por CST", "Consolida as operações do período por CST."),
	COMPOSICAO_RECEITAS_I200("Composição das Receitas do Período - I200", "Detalha as receitas do período (registro I200) por CST e CNPJ."),
	COMPOSICAO_DEDUCOES_I200("Composição das Deduções do Período - I200", "Detalha as deduções do período (registro I200) por CST e CNPJ."),
	CONSOLIDACAO_RECEITAS_I200("Consolidação das Receitas do Período - I200", "Consolida as receitas do período (registro I200)."),
	CONSOLIDACAO_DEDUCOES_I200("Consolidação das Deduções do Período - I200", "Consolida as deduções do período (registro I200)."),
	DETALHAMENTO_RECEITAS_I300("Detalhamento das Receitas do Período - I300", "Detalha as receitas do período (registro I300) por CST e CNPJ."),
	DETALHAMENTO_DEDUCOES_I300("Detalhamento das Deduções do Período - I300", "Detalha as deduções do período (registro I300) por CST e CNPJ."),
	CONSOLIDACAO_RECEITAS_I300("Consolidação das Receitas do Período - I300", "Consolida as receitas do período (registro I300)."),
	CONSOLIDACAO_DEDUCOES_I300("Consolidação das Deduções do Período - I300", "Consolida as deduções do período (registro I300).");

	private final String titulo;
	private final String descricao;
	/**
	 * Null until a report is set and again after limparRelatorio.
	 */
	private JasperPrint jasperPrint;

	private EstadoTarefa(String titulo, String descricao) {
		this.titulo = titulo;
		this.descricao = descricao;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public synchronized JasperPrint getJasperPrint() {
		return jasperPrint;
	}

	public synchronized void setJasperPrint(JasperPrint jasperPrint) {
		this.jasperPrint = jasperPrint;
	}

	/**
	 * Same effect as setJasperPrint(null).
	 */
	public synchronized void limparRelatorio() {
		jasperPrint = null;
	}
}
