/* Stand-in for the maker's object factory, which cannot be had: it injects through Guice. */
package br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc;

import com.google.inject.Guice;

public class FabricaObjetosVep {

	/** Fills the object's @Inject fields and methods. */
	public void injetarDependencias(Object objeto) {
		Guice.createInjector().injectMembers(objeto);
	}
}
