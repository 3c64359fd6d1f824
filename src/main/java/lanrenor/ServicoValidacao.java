package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Valida uma escrituração, até os limites de erros e advertências dados.
 */
public class ServicoValidacao {

	/** The result, or null when the validation did not finish. */
	public ResultadoValidacao validar(Escrituracao escrituracao, OpcoesValidacao opcoes, IMostrarProgresso progresso,
			int maximoErros, int maximoAdvertencias) {
		ServicoAtualizacaoTabela.atualizarAntesDaValidacao();
		throw new UnsupportedOperationException();
	}
}
