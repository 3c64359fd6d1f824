package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

/**
 * Controla a edição da escrituração aberta.
 */
public class ControladorPrincipal {

	public void iniciarEdicao(Escrituracao escrituracao, GerenciadorErros gerenciadorErros, boolean modoEdicao) {
		throw new UnsupportedOperationException();
	}

	public void encerrarEdicao() throws ExcecaoNegocio2 {
		throw new UnsupportedOperationException();
	}

	public PainelControle getPainelControle() {
		throw new UnsupportedOperationException();
	}
}
