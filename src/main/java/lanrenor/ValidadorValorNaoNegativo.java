/*
 * Checks that a currency field holds zero or a positive number, returning null when valid and a
 * RetornoValidacao carrying MENSAGEM_VALOR_NEGATIVO otherwise.
 */
package lanrenor;

import br.gov.tordetra.ppgd.gui.swixml.componentes.JEditMoedaSwixml;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;

import java.math.BigDecimal;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

public class ValidadorValorNaoNegativo extends ValidadorNaoNulo {

	JEditMoedaSwixml campo;
	 
	static final String MENSAGEM_VALOR_NEGATIVO = "Entre com um valor maior ou igual a zero.";
	
	public ValidadorValorNaoNegativo(JEditMoedaSwixml campo) {
		// The level passed to super is the same 3 used in every RetornoValidacao returned below.
		super((byte) 3);
		this.campo = campo;
	}
	
	public RetornoValidacao validarImplementado() {
		
		try {
			
			String num = campo.getInformacao().asString();
			
			// An empty field counts as valid and returns null.
			if (Campo.verificaVazio(num))
				return null;
			
			// The comma becomes a dot, so "1,50" parses as 1.50. Text BigDecimal cannot parse,
			// such as "1.234,50" turning into "1.234.50", goes to the catch and gets the same
			// message.
			BigDecimal valor = new BigDecimal(num.replace(",", "."));
			// Zero passes, while "-0,01" gives -0.01 and falls through to the error.
			if (valor.compareTo(BigDecimal.ZERO) >= 0)
				return null;
			
			
			RetornoValidacao retorno = new RetornoValidacao(
						(byte) 3);
			retorno.setMensagemValidacao(MENSAGEM_VALOR_NEGATIVO);
			return retorno;
		} catch (NumberFormatException e) {
			RetornoValidacao retorno = new RetornoValidacao(
					(byte) 3);
			retorno.setMensagemValidacao(MENSAGEM_VALOR_NEGATIVO);
			return retorno;
		}
	}
}
