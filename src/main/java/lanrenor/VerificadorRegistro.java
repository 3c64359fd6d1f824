package lanrenor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

/**
 * Regras sobre os tipos de registro da escrituração.
 */
public class VerificadorRegistro {

	/** Whether records of this type are kept per establishment (under an x010 record). */
	public static boolean isRegistroPorEstabelecimento(MetadadosRegistro metadados) {
		// An escrituração must be open. Parent ids are resolved in the current one's layout, not
		// in the one the metadata came from.
		DescritorEscrituracao descritor = ((ControladorPrincipal) LocalizadorServicos.getInstancia().obter(ControladorPrincipal.class))
				.getEscrituracaoAtual().getDescritor();
		// The type itself counts. The walk stops at the first type whose id ends in "010", or at a
		// type with no parent.
		for (MetadadosRegistro tipo = metadados; tipo != null; tipo = tipo.getIdPai() == null ? null : descritor.getMetadadosRegistro(tipo.getIdPai())) {
			if (tipo.getId().endsWith("010")) {
				return true;
			}
		}
		return false;
	}
}
