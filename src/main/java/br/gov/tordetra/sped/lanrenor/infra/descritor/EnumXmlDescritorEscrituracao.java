package br.gov.tordetra.sped.lanrenor.infra.descritor;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Descritores de leiaute das escriturações: o identificador, o início de vigência e se ainda
 * pode ser usado para editar. O Bloco I existe a partir do descritor 4004.
 */
public enum EnumXmlDescritorEscrituracao {

	/** Os períodos de 01/01/2011 a 31/12/2013: sem Bloco I, registro 0035 nem naturezas 03 a 05. */
	DESCRITOR_4003(4003, new GregorianCalendar(2011, 0, 1).getTime(), true),
	/** Bloco I; em vigor para fatos geradores a partir de 01/01/2014. */
	DESCRITOR_4004(4004, new GregorianCalendar(2014, 0, 1).getTime(), true);

	private final int idDescritor;
	private final Date dtIni;
	private final boolean ativo;

	private EnumXmlDescritorEscrituracao(int idDescritor, Date dtIni, boolean ativo) {
		this.idDescritor = idDescritor;
		this.dtIni = dtIni;
		this.ativo = ativo;
	}

	public int getIdDescritor() {
		return idDescritor;
	}

	public Date getDtIni() {
		return dtIni;
	}

	public boolean isAtivo() {
		return ativo;
	}

	/** O descritor em vigor na data (o último que começa nela ou antes; o primeiro, antes de todos). */
	public static EnumXmlDescritorEscrituracao emVigor(Date data) {
		// Starts at the first constant, so a date before 2011 still gets 4003 instead of null.
		EnumXmlDescritorEscrituracao emVigor = values()[0];
		// Relies on the constants being declared by dtIni, because the last match wins. Months
		// count from 0, so 15/03/2014 gives 4004 and 31/12/2013 gives 4003.
		for (EnumXmlDescritorEscrituracao descritor : values()) {
			// Not before means on or after, so the start date itself already belongs to the new
			// descriptor.
			if (!data.before(descritor.dtIni)) {
				emVigor = descritor;
			}
		}
		return emVigor;
	}
}
