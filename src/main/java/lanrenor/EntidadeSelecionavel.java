package lanrenor;

/**
 * Entidade que o usuário seleciona para trabalhar, guardada em LocalizadorServicos.
 */
public interface EntidadeSelecionavel {
}
