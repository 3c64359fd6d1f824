/* Stand-in for the maker's application module, which cannot be had: it hands out the object factory. */
package br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc;

import com.google.inject.Module;

public class ModuloVep {

	private final FabricaObjetosVep fabricaObjetos;

	/** The factory injects what the modules bind. */
	public ModuloVep(Module... modulos) {
		fabricaObjetos = new FabricaObjetosVep(modulos);
	}

	public FabricaObjetosVep getFabricaObjetos() {
		return fabricaObjetos;
	}
}
