/*
 * Checks two CampoCodigoDescricao fields together. The incidence field's text is compared with the
 * codes of two EnumIncidenciaTributaria values. Only on a match must the method field hold
 * non-blank text.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumIncidenciaTributaria;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

/**
 * Valida o campo de método de apropriação de créditos:
 * <ul>
 * <li>Deve estar preenchido quando o período de apuração possuir incidência não-cumulativa ou não-cumulativa e
 * cumulativa.</li>
 * </ul>
 */
public class ValidadorMetodoApropriacaoCreditos extends ValidadorNaoNulo {

    CampoCodigoDescricao campoMetodoApropCreditos;
    CampoCodigoDescricao campoIncidenciaTributaria;

    public ValidadorMetodoApropriacaoCreditos(CampoCodigoDescricao campoMetodoApropCreditos, CampoCodigoDescricao campoIncidenciaTributariaPeriodo) {
        super((byte) 3);
        this.campoMetodoApropCreditos = campoMetodoApropCreditos;
        this.campoIncidenciaTributaria = campoIncidenciaTributariaPeriodo;
    }

    /**
     * Example: if the incidence text equals the REGIME_NAO_CUMULATIVO code and the method text is
     * "   ", the trimmed text is empty, so a RetornoValidacao carrying CAMPO_METODO_VAZIO is
     * returned. If the method field is null, or the incidence matches neither code, the result is
     * null.
     */
    public RetornoValidacao validarImplementado() {
        String campo = campoMetodoApropCreditos != null ? campoMetodoApropCreditos.getInformacao().asString() : null;
        if ((campo != null
                && (EnumIncidenciaTributaria.REGIME_NAO_CUMULATIVO.getCodigo().toString().equals(campoIncidenciaTributaria.getInformacao().asString())
                    || EnumIncidenciaTributaria.REGIME_NAO_CUMULATIVO_E_CUMULATIVO.getCodigo().toString().equals(campoIncidenciaTributaria.getInformacao().asString())))
            && campo.trim().equals("")) {
            RetornoValidacao retorno = new RetornoValidacao((byte) 3);
            retorno.setMensagemValidacao(MensagemValidacao.CAMPO_METODO_VAZIO.getMensagem());
            return retorno;
        }
        return null;
    }

}
