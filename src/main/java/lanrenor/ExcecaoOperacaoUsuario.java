/*
 * A checked exception with no message or cause; it has only the default constructor.
 */
package lanrenor;

public class ExcecaoOperacaoUsuario extends Exception {

	private static final long serialVersionUID = 1L;
}
