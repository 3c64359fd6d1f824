/*
 * Validates a form's initial date and activity indicator together, returning a RetornoValidacao
 * with severity 3 and a message, or null when the pair passes.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoAtividade;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import serpro.ppgd.gui.xbeans.JEditData;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

public class ValidadorDataInicialFinanceira extends ValidadorNaoNulo {

	private JEditData dataInicial;
	private CampoSelecaoTabela comboIndAtiv;

	public ValidadorDataInicialFinanceira(JEditData dataInicial, CampoSelecaoTabela indAtiv) {
		super((byte) 3);
		this.dataInicial = dataInicial;
		this.comboIndAtiv = indAtiv;
	}

	@Override
	public RetornoValidacao validarImplementado() {
		// An empty indicator fails first. The financial-activity error applies only when the
		// initial date is before DESCRITOR_4004's start date and the indicator's formatted text
		// equals the FINANCEIRA code as a string.
		if(comboIndAtiv.getInformacao().isVazio()) {
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MensagemValidacao.INDICADOR_ATIVIDADE_NAO_INFORMADO.getMensagem());
			return retorno;
		} else if(isDataInicialAnteriorDescritor() && EnumTipoAtividade.FINANCEIRA.getCodigo().toString().equals(
				comboIndAtiv.getInformacao().getConteudoFormatado())) {
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MensagemValidacao.ATIVIDADE_FINANCEIRA_ANTES_VIGENCIA.getMensagem());
			return retorno;
		} else {
			return null;
		}
	}

	private boolean isDataInicialAnteriorDescritor() {
		Date dataIni = null;

		try {
			// Parsed with the default locale date format. Text that does not parse leaves dataIni
			// null, so the method returns false and no financial-activity error is raised.
			dataIni = DateFormat.getDateInstance().parse(dataInicial.getInformacao().getConteudoFormatado());
		} catch (ParseException e) {
		}

		return dataIni != null
				&& dataIni.compareTo(EnumXmlDescritorEscrituracao.DESCRITOR_4004.getDtIni()) < 0;
	}

}
