/*
 * Empty class with no members, holding no state or behavior.
 */
package lanrenor;

public class ControladorSessao {
}
