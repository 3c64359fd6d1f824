package lanrenor;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Starts the program once per test JVM, as its start does: the lock files it takes can only be
 * taken once by a process.
 */
public final class AplicacaoIniciada {

	private AplicacaoIniciada() {
	}

	public static synchronized PlataformaPPGD iniciar() throws Exception {
		// Synchronized together with this check, so repeated or concurrent calls start the program
		// only once.
		if (PlataformaPPGD.getPlataforma() == null) {
			Principal.main(new String[0]);
		}
		return PlataformaPPGD.getPlataforma();
	}
}
