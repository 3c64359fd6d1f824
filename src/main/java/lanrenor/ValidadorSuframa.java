package lanrenor;

import br.gov.tordetra.vepxml.nucleo.mensagem.RepositorioMensagens;
import br.gov.tordetra.vepxml.validador.validadores.campo.IValidadorCampoConteudo;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;

/**
 * Aplica a regra de conteúdo à inscrição na SUFRAMA preenchida; a mensagem da falha vem do
 * repositório de mensagens pela chave que a regra devolve.
 */
public class ValidadorSuframa extends ValidadorDefault {

	private final IValidadorCampoConteudo regra;
	private final RepositorioMensagens mensagens;

	public ValidadorSuframa(IValidadorCampoConteudo regra, RepositorioMensagens mensagens) {
		super((byte) 3);
		this.regra = regra;
		this.mensagens = mensagens;
	}

	@Override
	public RetornoValidacao validarImplementado() {
		String inscricao = getInformacao().asString();
		// A blank inscription passes here so that the required-field check reports it. The rule
		// gets the text untrimmed.
		if (inscricao.trim().isEmpty()) {
			return null;
		}
		String chave = regra.validar(inscricao);
		// A null key from the rule means the value is valid. Any other key is looked up for the
		// failure's text.
		return chave == null ? null : falha(mensagens.getMensagem(chave));
	}
}
