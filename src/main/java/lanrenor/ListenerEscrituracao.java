package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Recebe os eventos do painel que exibe uma escrituração.
 */
public class ListenerEscrituracao {

	private final Escrituracao escrituracao;

	public ListenerEscrituracao(Escrituracao escrituracao) {
		// Kept only as given; nothing else in the class reads it.
		this.escrituracao = escrituracao;
	}
}
