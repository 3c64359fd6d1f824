package lanrenor;

/**
 * Como abre a lista de opções de um campo: a largura da lista, as larguras das colunas de código
 * e de descrição, o deslocamento horizontal em relação ao campo e quantas linhas aparecem.
 */
public class ConfiguradorLayoutCampo {

	/**
	 * Widths and the offset are in pixels. CampoCodigoDescricao reads these each time its list
	 * opens.
	 */
	final int largura;
	final int larguraCodigo;
	final int larguraDescricao;
	final int deslocamento;
	final int linhasVisiveis;

	public ConfiguradorLayoutCampo(int largura, int larguraCodigo, int larguraDescricao, int deslocamento,
			int linhasVisiveis) {
		this.largura = largura;
		this.larguraCodigo = larguraCodigo;
		this.larguraDescricao = larguraDescricao;
		this.deslocamento = deslocamento;
		this.linhasVisiveis = linhasVisiveis;
	}
}
