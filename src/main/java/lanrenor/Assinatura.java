package lanrenor;

/**
 * Uma assinatura de escrituração, exibida no relatório de assinatura.
 */
public class Assinatura {
}
