/*
 * Checks that a municipality code's first two characters map, through TabelaUfCodigoSigla, to the
 * UF given in the other field.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaUfCodigoSigla;
import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

/**
 * Valida se o codigo do municipio corresponde a UF informada
 * 
 */
@SuppressWarnings("serial")
public class ValidadorMunicipioUf extends ValidadorNaoNulo {

	CampoCodigoDescricao campoMunicipio;
	CampoCodigoDescricao campoUf;

	public ValidadorMunicipioUf(CampoCodigoDescricao campoMunicipio, CampoCodigoDescricao campoUf) {
		super((byte) 3);
		this.campoMunicipio = campoMunicipio;
		this.campoUf = campoUf;
	}

	public RetornoValidacao validarImplementado() {
		
		String codigoMunicipio = campoMunicipio.getInformacao().getConteudoFormatado();
		String codigoUf = campoUf.getInformacao().getConteudoFormatado();
		
		// If either field is empty, validation is skipped and null is returned, so the field
		// passes.
		if (codigoMunicipio!=null && !codigoMunicipio.isEmpty()  && codigoUf!=null && !codigoUf.isEmpty() ) {
			try {
				// For example, municipality code 1234567 looks up key "12". The UF text is
				// upper-cased and must equal the table's description exactly.
				IItemDataSourceComValidade item = TabelaUfCodigoSigla.getSingleton().getItem(codigoMunicipio.substring(0, 2));
				// A prefix missing from the table counts as valid.
				if (item==null) {
					return null;
				}
				String ufTabela = item.getDescricao();
				
				if ( ufTabela==null || !codigoUf.toUpperCase().equals(ufTabela) ) {
					RetornoValidacao retorno = new RetornoValidacao((byte) 3);
					retorno.setMensagemValidacao(MensagemValidacao.MUNICIPIO_INCOMPATIVEL_UF.getMensagem());
					return retorno;
				}
				
			} catch (ExcecaoAcessoPersistencia ex) {
				// A failed lookup is printed and falls through to return null, so the field
				// passes.
				ex.printStackTrace();
			} catch (ExcecaoNegocio ex) {
				ex.printStackTrace();
			}

		}
		return null;
	}
}
