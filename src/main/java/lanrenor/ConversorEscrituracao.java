package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;

/**
 * Converte uma escrituração assinada de volta ao estado sem assinatura.
 */
public class ConversorEscrituracao {

	public ResultadoProcessamento excluirAssinatura(Escrituracao escrituracao) {
		throw new UnsupportedOperationException();
	}
}
