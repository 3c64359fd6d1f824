package lanrenor;

import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaCodigos;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Recarrega as tabelas de códigos depois de uma atualização.
 */
public class GerenciadorAtualizacao {

	private static GerenciadorAtualizacao instancia;

	public static synchronized GerenciadorAtualizacao getInstancia() {
		if (instancia == null) {
			instancia = new GerenciadorAtualizacao();
		}
		return instancia;
	}

	/** The code tables read their files again, so an update takes effect without a restart. */
	public void recarregar() throws ExcecaoRecarga {
		try {
			// A failed reload reaches the caller as ExcecaoRecarga with the same message.
			TabelaCodigos.recarregarTabelas();
		} catch (ExcecaoAcessoPersistencia e) {
			throw new ExcecaoRecarga(e.getMessage());
		}
	}
}
