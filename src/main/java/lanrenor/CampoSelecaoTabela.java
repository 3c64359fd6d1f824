package lanrenor;

/**
 * Campo de código e descrição escolhido numa tabela de opções cuja disposição o formulário define.
 */
public class CampoSelecaoTabela extends CampoCodigoDescricao {

	private static final long serialVersionUID = 1L;

	public void setConfiguradorLayout(ConfiguradorLayoutCampo configurador) {
		// A new configurator takes effect the next time the list opens, since exibirOpcoes reads
		// it then.
		this.configurador = configurador;
	}

	public void setInformacao(String conteudo) {
		getInformacao().setConteudo(conteudo);
	}
}
