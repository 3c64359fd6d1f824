/*
 * Stand-in for the maker's value observer, which cannot be had.
 */
package serpro.ppgd.negocio;

/** Told of every change of an Informacao's value. */
public interface Observador {

	void notifica(Object observado, String nomePropriedade, Object valorAntigo, Object valorNovo);
}
