/*
 * Creates a new log-sending service on each call.
 */
package lanrenor;

import br.gov.tordetra.comum.swing.tratamentoerros.ServicoEnvioLog;

public class FabricaServicoEnvioLog {

	public static ServicoEnvioLog criar() {
		return new ServicoEnvioLog();
	}
}
