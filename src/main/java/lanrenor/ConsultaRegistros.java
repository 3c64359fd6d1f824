package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaEscrituracaoFiscal;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.util.List;

/**
 * Consulta as opções dos filtros dos relatórios: os CST e os CNPJ dos estabelecimentos.
 */
public class ConsultaRegistros {

	private final PersistenciaEscrituracaoFiscal persistenciaRelatorios;
	private final IPersistencia persistencia;

	public ConsultaRegistros(PersistenciaEscrituracaoFiscal persistenciaRelatorios, IPersistencia persistencia) {
		this.persistenciaRelatorios = persistenciaRelatorios;
		this.persistencia = persistencia;
	}

	public List<IItemDataSourceComValidade> consultarCodigos() throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	public IIteradorRegistro consultarCnpjs(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}
}
