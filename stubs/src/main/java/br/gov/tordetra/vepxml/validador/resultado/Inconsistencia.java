/* Stand-in for the maker's validation inconsistency, which cannot be had. */
package br.gov.tordetra.vepxml.validador.resultado;

public class Inconsistencia {
}
