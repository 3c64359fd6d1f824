package lanrenor;

/**
 * Recibo de transmissão de uma escrituração, devolvido pelo servidor de recepção.
 */
public class Recibo {
}
