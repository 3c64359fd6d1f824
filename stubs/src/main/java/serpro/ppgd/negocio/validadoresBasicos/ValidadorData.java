/*
 * Stand-in for the maker's date validator, which cannot be had.
 */
package serpro.ppgd.negocio.validadoresBasicos;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;

/** Fails when a filled value is not a calendar date written ddMMyyyy; an empty one passes. */
public class ValidadorData extends ValidadorDefault {

	public ValidadorData(byte severidade) {
		super(severidade);
	}

	@Override
	public RetornoValidacao validarImplementado() {
		String data = getInformacao() == null ? "" : getInformacao().asString();
		if (data.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
		formato.setLenient(false);
		try {
			if (data.matches("\\d{8}") && formato.parse(data) != null) {
				return null;
			}
		} catch (ParseException e) {
		}
		return falha("Data inválida.");
	}
}
