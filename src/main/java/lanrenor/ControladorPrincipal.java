package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.ModuloVep;

/**
 * Controla a edição da escrituração aberta.
 */
public class ControladorPrincipal {

	private final ModuloVep modulo = new ModuloVep();

	public ModuloVep getModulo() {
		return modulo;
	}

	public void iniciarEdicao(Escrituracao escrituracao, GerenciadorErros gerenciadorErros, boolean modoEdicao) {
		throw new UnsupportedOperationException();
	}

	public void encerrarEdicao() throws ExcecaoNegocio2 {
		throw new UnsupportedOperationException();
	}

	public PainelControle getPainelControle() {
		throw new UnsupportedOperationException();
	}

	public Escrituracao getEscrituracaoAtual() {
		throw new UnsupportedOperationException();
	}

	/** Whether the open escrituração may be edited. */
	public boolean podeEditar() {
		throw new UnsupportedOperationException();
	}

	/** The record panel shown, or null. */
	public PainelRegistro getPainelRegistro() {
		throw new UnsupportedOperationException();
	}

	public void exibirAbaEscrituracao() {
		throw new UnsupportedOperationException();
	}

	public void exibirAbaErros() {
		throw new UnsupportedOperationException();
	}
}
