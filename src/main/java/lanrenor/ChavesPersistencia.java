package lanrenor;

/**
 * Comandos de persistência executados pelo nome (IPersistencia.getExecutor()).
 */
public enum ChavesPersistencia {

	eq
}
