package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;

/**
 * Obtém o recibo de transmissão de uma escrituração.
 */
public class FabricaRecibo {

	private static FabricaRecibo instancia;

	public static synchronized FabricaRecibo getInstancia() {
		if (instancia == null) {
			instancia = new FabricaRecibo();
		}
		return instancia;
	}

	/** Reads the escrituração file and its receipt file: the Escrituracao at index 0, the Recibo at 1. */
	public List<Object> carregar(JFrame janelaPai, File arquivoEscrituracao, File arquivoRecibo)
			throws ExcecaoLeitura, ExcecaoDeclaracao, ExcecaoEnvio {
		throw new UnsupportedOperationException();
	}

	public Recibo gerarRecibo(Escrituracao escrituracao) throws ExcecaoLeitura {
		throw new UnsupportedOperationException();
	}
}
