package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Escolha de uma escrituração e do arquivo de destino de uma operação sobre ela.
 */
public interface SelecaoEscrituracao {

	/** O caminho escolhido, ou null se o usuário cancelar. */
	String selecionarArquivo(Escrituracao escrituracao);

	/** A escrituração escolhida, ou null se não houver escolha. */
	Escrituracao selecionarEscrituracao();
}
