/* Stand-in for the maker's application module, which cannot be had: it hands out the object factory. */
package br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc;

public class ModuloVep {

	private final FabricaObjetosVep fabricaObjetos = new FabricaObjetosVep();

	public FabricaObjetosVep getFabricaObjetos() {
		return fabricaObjetos;
	}
}
