package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;

/**
 * Acompanhamento de progresso que nada exibe e nunca é cancelado.
 */
public class ProgressoSilencioso implements IMostrarProgresso {

	@Override
	public void setTituloAcao(String titulo) {
	}

	@Override
	public void setMensagem(String mensagem) {
	}

	@Override
	public void setPercentual(int percentual) {
	}

	@Override
	public boolean isCancelado() {
		// This is never cancelled, so work driven by this object always runs to the end.
		return false;
	}

	@Override
	public void exibir() {
	}

	@Override
	public void fechar() {
	}
}
