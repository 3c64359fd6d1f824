package lanrenor;

public class ExcecaoRestauracao extends Exception {

	private static final long serialVersionUID = 1L;
}
