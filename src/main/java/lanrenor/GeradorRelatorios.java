package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.util.List;

/**
 * Gera o relatório de consolidação das operações por CST da escrituração.
 */
public class GeradorRelatorios {

	private final IPersistencia persistencia;
	private final ControladorRelatorios controlador;

	public GeradorRelatorios(IPersistencia persistencia, ControladorRelatorios controlador) {
		this.persistencia = persistencia;
		this.controlador = controlador;
	}

	public IIteradorRegistro listarEstabelecimentos(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	public GeradorRelatorio criarRelatorio(List<String> estabelecimentos, Escrituracao escrituracao) {
		throw new UnsupportedOperationException();
	}
}
