package lanrenor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

/**
 * Regras sobre os tipos de registro da escrituração.
 */
public class VerificadorRegistro {

	/** Whether records of this type are kept per establishment (under an x010 record). */
	public static boolean isRegistroPorEstabelecimento(MetadadosRegistro metadados) {
		throw new UnsupportedOperationException();
	}
}
