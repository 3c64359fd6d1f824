package lanrenor;

/**
 * Verifica os diretórios em que as cópias de segurança são gravadas.
 */
public class GerenciadorDiretorio {

	public GerenciadorDiretorio(String diretorioBase) {
		throw new UnsupportedOperationException();
	}

	public void verificarDiretorio(String diretorio) throws ExcecaoGeracaoCopia {
		throw new UnsupportedOperationException();
	}
}
