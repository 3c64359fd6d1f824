package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.util.List;

/**
 * Acesso às escriturações que a base de controle lista.
 */
public class ControleAcesso {

	private static ControleAcesso instancia;

	public static synchronized ControleAcesso getInstancia() {
		if (instancia == null) {
			instancia = new ControleAcesso();
		}
		return instancia;
	}

	/** Whether escriturações of an inactive layout descriptor may still be opened or edited. */
	public boolean isAcessoLiberado() {
		throw new UnsupportedOperationException();
	}

	public boolean isSmartCardAvailable() {
		throw new UnsupportedOperationException();
	}

	public List<Escrituracao> listarEscrituracoes() {
		throw new UnsupportedOperationException();
	}

	public List<Escrituracao> listarPorEstado(EnumEstadoEscrituracao estado) {
		throw new UnsupportedOperationException();
	}
}
