/*
 * Validator for a final-date editor that checks it against an optional initial-date editor and an
 * optional special-situation field. validarImplementado runs its checks in a fixed order and
 * returns the RetornoValidacao of the first one that fails, or null when all pass.
 */
package lanrenor;

import br.gov.tordetra.vepxml.nucleo.util.UtilData;

import serpro.ppgd.gui.xbeans.JEditData;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorData;

public class ValidadorDataFinal extends ValidadorData{

	 /**
	  * dataInicial and campoSituacaoEspecial may be null. dataFinal must not be, since the first
	  * check reads it without a test.
	  */
	 JEditData dataInicial;
	 JEditData dataFinal;
	 
	 CampoCodigoDescricao campoSituacaoEspecial;

	 public ValidadorDataFinal(JEditData dataInicial, JEditData dataFinal, CampoCodigoDescricao campoSituacaoEspecial) {

        super((byte) 3);
        
        this.dataFinal = dataFinal;
        
        this.dataInicial = dataInicial;
        
        this.campoSituacaoEspecial = campoSituacaoEspecial;
    }
	
	public RetornoValidacao validarImplementado() {
		
	        // An invalid final date ends validation at once with DATA_INVALIDA, before any
	        // comparison with the initial date.
	        if (!UtilData.isDataValida(this.dataFinal.getInformacao().asString())) 
	        {
	            RetornoValidacao retorno = new RetornoValidacao((byte) 3);
	            retorno.setMensagemValidacao(MensagemValidacao.DATA_INVALIDA.getMensagem());
	            return retorno;
	        }
	        
	        // The order check only runs when the initial date has exactly 8 characters after
	        // trimming, so an empty or partly typed initial date skips both it and the month check
	        // below. Equal dates pass, because only isDataPosterior fails this check.
	        if(this.dataInicial != null && this.dataInicial.getInformacao().asString().trim().length() == 8 && UtilData.isDataPosterior(this.dataInicial.getInformacao().asString(), this.dataFinal.getInformacao().asString()))
	        {
	            RetornoValidacao retorno = new RetornoValidacao((byte) 3);
	            retorno.setMensagemValidacao("A data inicial deve ser menor ou igual \u00e0 data final.");
	            return retorno;
	        }
	        
	        // Values from UtilData.getMes and UtilData.getAno must be equal for both dates, otherwise
	        // DATAS_PERIODOS_DIFERENTES is returned.
	        if(this.dataInicial != null && this.dataInicial.getInformacao().asString().trim().length() == 8 && 
	        		(this.dataFinal != null && 
	        			(UtilData.getMes(this.dataInicial.getInformacao().asString()) != UtilData.getMes(this.dataFinal.getInformacao().asString()) 
	        				|| UtilData.getAno(this.dataInicial.getInformacao().asString()) != UtilData.getAno(this.dataFinal.getInformacao().asString()))))
	        {
	        
	        	RetornoValidacao retorno = new RetornoValidacao((byte) 3);
	            retorno.setMensagemValidacao(MensagemValidacao.DATAS_PERIODOS_DIFERENTES.getMensagem());
	            return retorno;
	        }
	        
	        // A missing situation field counts as empty. Empty, null or "0" all count as no
	        // special situation, and only then must the final date pass UtilData.isUltimoDiaDoMes.
	        String sitEspecial = (this.campoSituacaoEspecial != null) ? this.campoSituacaoEspecial.getInformacao().getConteudoFormatado() : "";
	        
	        // For example, with the situation field empty, a final date that is not the last day
	        // of its month fails with DATA_FINAL_SEM_SITUACAO_ESPECIAL. With any other situation
	        // value, such as "5", the same date passes.
	        if(this.dataFinal != null && this.dataFinal.getInformacao().asString().trim().length() == 8 && 
	        		((sitEspecial == null || sitEspecial.equals("") || sitEspecial.equals("0")  ) && !UtilData.isUltimoDiaDoMes(this.dataFinal.getInformacao().asString()))){
	        	
	        	RetornoValidacao retorno = new RetornoValidacao((byte) 3);
	            retorno.setMensagemValidacao(MensagemValidacao.DATA_FINAL_SEM_SITUACAO_ESPECIAL.getMensagem());
	            return retorno;
	        }

	        return null;
	    }
}
