package lanrenor;

/**
 * Comandos de persistência executados pelo nome (IPersistencia.getExecutor()); o SQL de cada um
 * está em /banco/comandos.properties.
 */
public enum ChavesPersistencia {

	/**
	 * Each name must match a key of comandos.properties, since commands run by name.
	 */
	eq, incluirDadosBlocoI, excluirDadosBlocoI, listarDadosBlocoI, moverRegistrosFilhos
}
