package lanrenor;

/**
 * Dados da assinatura de uma escrituração, levados ao recibo de transmissão.
 */
public class DadosAssinatura {
}
