/*
 * Stand-in for the maker's whole-number field value, which cannot be had.
 */
package serpro.ppgd.negocio;

/** Keeps digits only, up to nine. */
public class Inteiro extends Informacao {

	public Inteiro(String nomeCampo) {
		super(nomeCampo, "#########");
	}
}
