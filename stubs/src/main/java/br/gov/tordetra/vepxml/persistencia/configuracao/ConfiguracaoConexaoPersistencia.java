/* Stand-in for the maker's connection settings of a persistence, which cannot be had. */
package br.gov.tordetra.vepxml.persistencia.configuracao;

public class ConfiguracaoConexaoPersistencia {
}
