package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Gera, lê e restaura cópias de segurança de escriturações.
 */
public class ControleCopiaSeguranca {

	public Escrituracao lerCopia(String caminhoCopia) {
		throw new UnsupportedOperationException();
	}

	/** False when the user cancelled this copy. */
	public boolean gerarCopia(Escrituracao escrituracao, String caminhoCopia, IMostrarProgresso progresso)
			throws ExcecaoRestauracaoCopia {
		throw new UnsupportedOperationException();
	}

	public void restaurarCopia(Escrituracao escrituracao, String caminhoCopia, String diretorioDestino,
			IMostrarProgresso progresso, ParametrosRestauracao parametros, int maximoErros, int maximoAdvertencias)
			throws ExcecaoEscrituracaoExistente, ExcecaoArquivoExistente, ExcecaoRestauracao {
		throw new UnsupportedOperationException();
	}
}
