package lanrenor;

import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import javax.swing.JPanel;

/**
 * Painel de edição de um registro da escrituração.
 */
public class PainelRegistro extends JPanel {

	private static final long serialVersionUID = 1L;

	/** What the panel shows: the record's data and the navigator over its records. */
	public interface Conteudo {

		Navegador getNavegador();
	}

	/** Moves through the records shown in the panel. */
	public interface Navegador {

		/** Reloads the records from the persistence. */
		void atualizar() throws ExcecaoNavegacao, ExcecaoAcessoPersistencia;
	}

	public Conteudo getConteudo() {
		throw new UnsupportedOperationException();
	}
}
