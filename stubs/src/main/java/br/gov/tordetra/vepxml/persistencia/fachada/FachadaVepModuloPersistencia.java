/* Stand-in for the maker's persistence facade, which cannot be had. */
package br.gov.tordetra.vepxml.persistencia.fachada;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.PersistenciaBanco;
import br.gov.tordetra.vepxml.persistencia.configuracao.ConfiguracaoConexaoPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public class FachadaVepModuloPersistencia {

	/** The facade for escriturações of this layout. */
	public static FachadaVepModuloPersistencia a(DescritorEscrituracao descritor) {
		return new FachadaVepModuloPersistencia();
	}

	/** Opens the persistence held in the named database, creating the database on first use. */
	public IPersistencia a(String nomeBD, DescritorEscrituracao descritor, ConfiguracaoConexaoPersistencia configuracao)
			throws ExcecaoAcessoPersistencia {
		return new PersistenciaBanco(configuracao.conectar(nomeBD, "/banco/escrituracao.sql"), descritor);
	}
}
