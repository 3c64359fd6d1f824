package lanrenor;

/**
 * Atualiza as tabelas de códigos da aplicação a partir do servidor de recepção.
 */
public class ServicoAtualizacaoTabela {

	public void atualizar() throws ExcecaoAtualizacao, ExcecaoCancelamento {
		throw new UnsupportedOperationException();
	}
}
