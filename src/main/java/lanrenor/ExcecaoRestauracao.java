/*
 * The checked exception that restaurarCopia throws for any restore failure other than a kept file
 * or escrituração, with the original error as cause.
 */
package lanrenor;

public class ExcecaoRestauracao extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoRestauracao(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
