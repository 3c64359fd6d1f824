package lanrenor;

/**
 * Painel de controle da escrituração aberta.
 */
public class PainelControle {
}
