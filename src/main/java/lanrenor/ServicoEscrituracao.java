package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Cria escriturações novas a partir dos registros montados no formulário.
 */
public class ServicoEscrituracao {

	private static ServicoEscrituracao instancia;

	public static synchronized ServicoEscrituracao getInstancia() {
		if (instancia == null) {
			instancia = new ServicoEscrituracao();
		}
		return instancia;
	}

	/**
	 * Grava a escrituração com os registros 0000, 0110, 0140 e 0035 (este pode ser null) e a
	 * devolve; null quando não foi criada.
	 */
	public Escrituracao criarEscrituracao(Escrituracao escrituracao, Registro registro0000, Registro registro0110,
			Registro registro0140, Registro registro0035, OpcoesValidacao opcoes) throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}
}
