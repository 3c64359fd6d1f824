/* Stand-in for the maker's iterator over stored records, which cannot be had. */
package br.gov.tordetra.vepxml.persistencia.iterador;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public interface IIteradorRegistro extends Iterable<Registro> {

	/** Releases the query behind the iterator. */
	void fechar() throws ExcecaoAcessoPersistencia;
}
