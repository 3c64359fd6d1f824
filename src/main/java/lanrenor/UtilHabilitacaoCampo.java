package lanrenor;

/**
 * Habilita ou desabilita a edição de um campo pelo valor que ele guarda.
 */
public class UtilHabilitacaoCampo {

	public static void setHabilitado(CampoCodigoScp campo, boolean habilitado) {
		// The field is enabled through its information, not through the component.
		campo.getInformacao().setHabilitado(habilitado);
	}
}
