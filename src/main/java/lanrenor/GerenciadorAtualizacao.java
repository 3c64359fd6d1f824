package lanrenor;

/**
 * Recarrega as tabelas de códigos depois de uma atualização.
 */
public class GerenciadorAtualizacao {

	private static GerenciadorAtualizacao instancia;

	public static synchronized GerenciadorAtualizacao getInstancia() {
		if (instancia == null) {
			instancia = new GerenciadorAtualizacao();
		}
		return instancia;
	}

	public void recarregar() throws ExcecaoRecarga {
		throw new UnsupportedOperationException();
	}
}
