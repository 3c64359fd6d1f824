package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumIncidenciaTributaria;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;

/**
 * O critério de escrituração é obrigatório no regime cumulativo enquanto o campo está habilitado
 * (a atividade financeira o desabilita).
 */
public class ValidadorCriterioEscrituracao extends ValidadorDefault {

	private final CampoSelecaoTabela campoCriterio;
	private final CampoSelecaoTabela campoIncidencia;

	public ValidadorCriterioEscrituracao(CampoSelecaoTabela campoCriterio, CampoSelecaoTabela campoIncidencia) {
		super((byte) 3);
		this.campoCriterio = campoCriterio;
		this.campoIncidencia = campoIncidencia;
	}

	@Override
	public RetornoValidacao validarImplementado() {
		// The check compares text: the enum code's toString against the incidence field's string,
		// so any other value, empty included, is treated as not cumulative.
		boolean cumulativo = EnumIncidenciaTributaria.REGIME_CUMULATIVO.getCodigo().toString()
				.equals(campoIncidencia.getInformacao().asString());
		// A disabled criterion field is never required, even under the cumulative regime.
		if (cumulativo && campoCriterio.isEnabled() && campoCriterio.getInformacao().isVazio()) {
			return falha(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
		}
		// null is the passing result; only the branch above returns a falha.
		return null;
	}
}
