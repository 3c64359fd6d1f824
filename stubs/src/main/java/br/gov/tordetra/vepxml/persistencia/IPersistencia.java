/* Stand-in for the maker's persistence of an escrituração's records, which cannot be had. */
package br.gov.tordetra.vepxml.persistencia;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.validador.resultado.EnumResultadoValidacao;
import br.gov.tordetra.vepxml.validador.resultado.Inconsistencia;

import java.util.List;
import java.util.Map;

public interface IPersistencia {

	/** Runs named persistence commands, the parameters in order. */
	interface IExecutor {

		void executar(String comando, List<String> parametros) throws ExcecaoAcessoPersistencia;

		/** The rows the named query gives, each with its columns as text. */
		List<String[]> consultar(String comando, List<String> parametros) throws ExcecaoAcessoPersistencia;
	}

	IExecutor getExecutor();

	/** Stores the record under the stored record of id idPai (null: at the top); returns its id. */
	long incluirRegistro(Registro registro, Long idPai) throws ExcecaoAcessoPersistencia;

	/** Stores the fields of the stored record again. */
	void alterarRegistro(Registro registro) throws ExcecaoAcessoPersistencia;

	/** Removes the stored record of that id and the records nested in it. */
	void excluirRegistro(long id) throws ExcecaoAcessoPersistencia;

	/** Records a problem found in the escrituração. */
	void incluirInconsistencia(Inconsistencia inconsistencia) throws ExcecaoAcessoPersistencia;

	/** The problems recorded, in the order recorded. */
	List<Inconsistencia> listarInconsistencias() throws ExcecaoAcessoPersistencia;

	/** Removes the problems recorded, before a validation records its own. */
	void removerInconsistencias() throws ExcecaoAcessoPersistencia;

	/** The validation outcome recorded for results of the given kind, e.g. Inconsistencia.class. */
	EnumResultadoValidacao obterResultado(Class<?> tipoResultado) throws ExcecaoAcessoPersistencia;

	/** The record's ancestors, from the file's top record down. */
	List<Registro> obterRegistrosAscendentes(Registro registro) throws ExcecaoAcessoPersistencia;

	/** Every stored record, in stored order, listed under the id of the record it is nested in (null: the top ones). */
	Map<Long, List<Registro>> obterRegistrosPorPai(DescritorEscrituracao descritor) throws ExcecaoAcessoPersistencia;

	/** Closes the persistence. */
	void a() throws ExcecaoAcessoPersistencia;
}
