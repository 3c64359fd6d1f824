/* Stand-in for the maker's code-table item, which cannot be had. */
package br.gov.tordetra.vepxml.persistencia.datasource;

public interface IItemDataSourceComValidade {

	String getCodigo();

	String getDescricao();
}
