/*
 * Stand-in for the maker's free-text field value, which cannot be had.
 */
package serpro.ppgd.negocio;

public class Alfa extends Informacao {

	public Alfa(String nomeCampo) {
		super(nomeCampo, null);
	}
}
