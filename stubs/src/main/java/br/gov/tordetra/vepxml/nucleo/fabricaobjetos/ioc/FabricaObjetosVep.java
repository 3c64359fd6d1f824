/* Stand-in for the maker's object factory, which cannot be had: it injects through Guice. */
package br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

public class FabricaObjetosVep {

	private final Injector injetor;

	/** The modules bind what the injected objects receive. */
	public FabricaObjetosVep(Module... modulos) {
		injetor = Guice.createInjector(modulos);
	}

	/** Fills the object's @Inject fields and methods. */
	public void injetarDependencias(Object objeto) {
		injetor.injectMembers(objeto);
	}
}
