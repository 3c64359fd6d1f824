package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Consulta no servidor de recepção a situação de uma escrituração e a exibe.
 */
public class JanelaSituacao {

	public void consultar(Escrituracao escrituracao) {
		throw new UnsupportedOperationException();
	}
}
