package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.util.List;
import java.util.Map;

/**
 * Gera a contribuição sobre o valor da receita bruta, por estabelecimento ou por atividade.
 */
public class GeradorRelatorioReceitaBruta {

	private final IPersistencia persistencia;
	private final Map<String, Object> parametroCabecalhoRodape;

	public GeradorRelatorioReceitaBruta(IPersistencia persistencia, Map<String, Object> parametroCabecalhoRodape) {
		this.persistencia = persistencia;
		this.parametroCabecalhoRodape = parametroCabecalhoRodape;
	}

	public IIteradorRegistro consultarAtividades(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	public IIteradorRegistro consultarEstabelecimentos(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	public RelatorioVisualizacao gerarVisualizacao(List<String> selecionados, Escrituracao escrituracao, String tipoRelatorio) {
		throw new UnsupportedOperationException();
	}
}
