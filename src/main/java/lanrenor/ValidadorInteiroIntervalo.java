/*
 * Checks that the field text is an integer from 1 to 5000 inclusive. It returns null when the
 * value is valid, and otherwise a result carrying the range message.
 */
package lanrenor;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

/**
 * Verifica se o valor informado e um inteiro entre 1 e 5000
 * 
 */
@SuppressWarnings("serial")
public class ValidadorInteiroIntervalo extends ValidadorNaoNulo {

	JEditAlfa campo;
	static final String MENSAGEM_FAIXA_INVALIDA = "Entre com um inteiro de 1 a 5000"; 
	
	public ValidadorInteiroIntervalo(JEditAlfa campo) {
		super((byte) 3);
		this.campo = campo;
	}

	public RetornoValidacao validarImplementado()  {
		try {
			// Non-numeric or empty text, or a number outside the int range, throws
			// NumberFormatException and gets the same message. For example, "0" and "5001" fail,
			// while "1" and "5000" pass.
			int valor = Integer.parseInt(campo.getInformacao().asString());
			if ( valor<1 || valor>5000 ) {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MENSAGEM_FAIXA_INVALIDA);
				return retorno;
			}
		}
		catch(NumberFormatException ex) {
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MENSAGEM_FAIXA_INVALIDA);
			return retorno;			
		}
		return null;
	}

}
