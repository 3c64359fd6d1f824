package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaEscrituracaoFiscal;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaCstI100;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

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

	/** The CSTs of the escrituração's I100 records, in order, as the CST table (TabelaCstI100) has them. */
	public List<IItemDataSourceComValidade> consultarCodigos() throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		// The TreeSet drops repeated CSTs and orders them as text, so "50" comes before "70".
		Set<String> codigos = new TreeSet<String>();
		for (Registro[] registro : GeradorRelatorioModelo.consultar(persistencia, "I100")) {
			// Only the first record of each row is read.
			codigos.add(registro[0].getCampo("CST_PIS_COFINS").getValor());
		}
		List<IItemDataSourceComValidade> itens = new ArrayList<IItemDataSourceComValidade>();
		for (String codigo : codigos) {
			IItemDataSourceComValidade item = TabelaCstI100.getSingleton().getItem(codigo);
			// A CST that TabelaCstI100 lacks is left out without notice.
			if (item != null) {
				itens.add(item);
			}
		}
		return itens;
	}

	/** The escrituração's establishments (0140), with CNPJ and NOME. */
	public IIteradorRegistro consultarCnpjs(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		List<Registro> estabelecimentos = new ArrayList<Registro>();
		for (Registro[] registro : GeradorRelatorioModelo.consultar(persistencia, "0140")) {
			// The first record of each row is kept, in the order the query returns them.
			estabelecimentos.add(registro[0]);
		}
		return GeradorRelatorioModelo.iterador(estabelecimentos);
	}
}
