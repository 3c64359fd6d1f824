package lanrenor;

import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Converte exceções verificadas em não verificadas, para relançá-las de onde não podem ser
 * declaradas (ouvintes, getters); a original fica como causa.
 */
public final class ConversorExcecao {

	/**
	 * Copies the message to the top, so handlers that only read getMessage get the same text.
	 */
	public static RuntimeException converter(ExcecaoAcessoPersistencia excecao) {
		return new RuntimeException(excecao.getMessage(), excecao);
	}

	public static RuntimeException converter(ExcecaoNegocio excecao) {
		return new RuntimeException(excecao.getMessage(), excecao);
	}
}
