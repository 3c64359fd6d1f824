/*
 * Checks the initial date of a period and returns the first failure as a RetornoValidacao, or null
 * when every check passes. In order, the date must be valid, not earlier than DATA_MINIMA, and not
 * later than the final date when that field exists. Unless the special-situation code is exactly
 * "0" or "1", its first two characters must also be "01". A NumberFormatException from any check
 * becomes a format error.
 */
package lanrenor;

import br.gov.tordetra.vepxml.nucleo.util.UtilData;

import serpro.ppgd.gui.xbeans.JEditData;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorData;

/**
 * Classe que implementa o validador de datas.
 */
public class ValidadorDataInicial  extends ValidadorData{
	
	private final String DATA_MINIMA = "01012011";
	
	private JEditData dataInicial;
	private JEditData dataFinal;
	CampoCodigoDescricao campoSituacaoEspecial;
	
	public ValidadorDataInicial(JEditData dataInicial, JEditData dataFinal, CampoCodigoDescricao campoSituacaoEspecial){
		super((byte) 3);
		this.dataFinal = dataFinal;
		this.dataInicial = dataInicial;
	    this.campoSituacaoEspecial = campoSituacaoEspecial; 
	}
	
	@Override
	public RetornoValidacao validarImplementado(){
		try{
			if (!UtilData.isDataValida(dataInicial.getInformacao().asString())){
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MensagemValidacao.DATA_INVALIDA.getMensagem());
				return retorno;	
			} else if (UtilData.isDataAnterior(dataInicial.getInformacao().asString(),DATA_MINIMA)){
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MensagemValidacao.DATA_MINIMA_INVALIDA.getMensagem());
				return retorno;	
			} else {
				// The final date is compared only after the initial date is known to be valid and
				// not too early; a null dataFinal skips this check.
				if (dataFinal != null){
					if (UtilData.isDataPosterior(dataInicial.getInformacao().asString(),dataFinal.getInformacao().asString())){
						RetornoValidacao retorno = new RetornoValidacao((byte) 3);
						retorno.setMensagemValidacao("A data inicial deve ser menor ou igual à data final.");
						return retorno;				
					}
				}
			
			
				String sitEspecial = campoSituacaoEspecial != null ? campoSituacaoEspecial.getInformacao().getConteudoFormatado(): "";
				if (dataInicial != null && dataInicial.getInformacao().asString().trim().length() == 8 && 
					(sitEspecial == null || sitEspecial.equals("") || !sitEspecial.matches("0|1"))){
					if (!dataInicial.getInformacao().asString().substring(0, 2).equals("01")){
						RetornoValidacao retorno = new RetornoValidacao((byte) 3);
						retorno.setMensagemValidacao(MensagemValidacao.MES_INICIAL_INVALIDO.getMensagem());
						return retorno;
					}
				}
			}
		} catch (NumberFormatException e){
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MensagemValidacao.ERRO_FORMATO_DATA.getMensagem());
			return retorno;
		}
		
		return null;
	}

}
