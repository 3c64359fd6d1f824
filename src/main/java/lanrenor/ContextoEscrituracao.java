/*
 * Holds, as one lazily created shared instance, the escrituração set by definirEscrituracao. Its
 * persistence is not kept here; each call fetches it from the ControladorPrincipal found through
 * LocalizadorServicos.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;

/**
 * Guarda a escrituração em que a aplicação trabalha.
 */
public class ContextoEscrituracao {

	private static ContextoEscrituracao instancia;

	private Escrituracao escrituracao;

	public static synchronized ContextoEscrituracao getInstancia() {
		if (instancia == null) {
			instancia = new ContextoEscrituracao();
		}
		return instancia;
	}

	public void definirEscrituracao(Escrituracao escrituracao) {
		this.escrituracao = escrituracao;
	}

	/** The records of the escrituração in work. */
	public IPersistencia getPersistencia() {
		// An edition must be open: painelControle is null before iniciarEdicao and after
		// encerrarEdicao.
		return ((ControladorPrincipal) LocalizadorServicos.getInstancia().obter(ControladorPrincipal.class)).getPainelControle().getPersistencia();
	}
}
