package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Lê uma escrituração do seu arquivo texto.
 */
public class LeitorEscrituracao {

	public LeitorEscrituracao(String caminhoArquivo) {
		throw new UnsupportedOperationException();
	}

	public Escrituracao lerEscrituracao() throws ExcecaoLeitura {
		throw new UnsupportedOperationException();
	}

	public void fechar() {
		throw new UnsupportedOperationException();
	}
}
