package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * O que fazer com uma escrituração ao fim do processo que a gravou ou removeu.
 */
public interface ServicoPersistencia {

	/**
	 * processoCancelado is true when the process stopped partway; the escrituração holds what was
	 * done before that.
	 */
	void gravarEscrituracao(Escrituracao escrituracao, boolean processoCancelado) throws ExcecaoAcessoPersistencia;

	void removerEscrituracao(Escrituracao escrituracao, boolean processoCancelado) throws ExcecaoAcessoPersistencia;
}
