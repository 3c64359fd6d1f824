package br.gov.tordetra.sped.lanrenor.infra.descritor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;

import java.util.Date;

/**
 * Fornece o descritor de leiaute em vigor numa data.
 */
public class FabricaDescritorEscrituracao {

	private static FabricaDescritorEscrituracao instancia;

	public static synchronized FabricaDescritorEscrituracao getInstancia() {
		if (instancia == null) {
			instancia = new FabricaDescritorEscrituracao();
		}
		return instancia;
	}

	/** The descriptor in force on the date, e.g. an escrituração's final date. */
	public DescritorEscrituracao getDescritor(Date data) {
		throw new UnsupportedOperationException();
	}
}
