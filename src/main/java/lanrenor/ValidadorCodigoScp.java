/*
 * Checks an SCP code field. It returns an error with the fixed message when the value is non-empty
 * but not exactly 14 characters long, or when reading it throws, and returns null otherwise.
 */
package lanrenor;

import br.gov.tordetra.vepxml.nucleo.entidade.Campo;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

public class ValidadorCodigoScp extends ValidadorNaoNulo{
	CampoCodigoScp codigoScp;
	static final String MENSAGEM_CODIGO_SCP = "Entre com um código SCP de 14 caracteres.";
	
	public ValidadorCodigoScp(CampoCodigoScp codigoScp) {
		super((byte) 3);
		this.codigoScp = codigoScp;
	}

	@Override
	public RetornoValidacao validarImplementado() {
		try{
			String valor = codigoScp.getInformacao().asString();
			// A 13-character value fails and a 14-character value passes; a value that
			// Campo.verificaVazio treats as empty also passes.
			if (!Campo.verificaVazio(valor) && valor.length() != 14){
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MENSAGEM_CODIGO_SCP);
				return retorno;
			}
		} catch (Exception e){
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MENSAGEM_CODIGO_SCP);
			return retorno;
		} 
		return null;
	}
}
