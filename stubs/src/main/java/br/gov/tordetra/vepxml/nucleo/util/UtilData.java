/* Stand-in for the maker's date utilities, which cannot be had. Dates are text as ddMMyyyy. */
package br.gov.tordetra.vepxml.nucleo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class UtilData {

	private UtilData() {
	}

	/**
	 * Reads a ddMMyyyy date; anything else (e.g. "31022012" or an empty date) throws
	 * NumberFormatException, the error the date validators catch.
	 */
	public static Date converterParaData(String data) {
		if (data == null || !data.matches("\\d{8}")) {
			throw new NumberFormatException("Data inválida: " + data);
		}
		SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
		formato.setLenient(false);
		try {
			return formato.parse(data);
		} catch (ParseException e) {
			throw new NumberFormatException("Data inválida: " + data);
		}
	}

	public static long converterParaMilissegundos(String data) {
		return converterParaData(data).getTime();
	}

	/** Drops the mask, e.g. "31/12/2012" becomes "31122012". */
	public static String formatarSemMascara(String data) {
		return data == null ? null : data.replaceAll("[^0-9]", "");
	}

	public static boolean isDataValida(String data) {
		try {
			converterParaData(data);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Whether data falls before referencia. */
	public static boolean isDataAnterior(String data, String referencia) {
		return converterParaData(data).before(converterParaData(referencia));
	}

	/** Whether data falls after referencia. */
	public static boolean isDataPosterior(String data, String referencia) {
		return converterParaData(data).after(converterParaData(referencia));
	}

	/** The date's month (1 to 12). */
	public static int getMes(String data) {
		return calendario(data).get(Calendar.MONTH) + 1;
	}

	/** The date's year. */
	public static int getAno(String data) {
		return calendario(data).get(Calendar.YEAR);
	}

	/** Whether the date is the last day of its month. */
	public static boolean isUltimoDiaDoMes(String data) {
		Calendar calendario = calendario(data);
		return calendario.get(Calendar.DAY_OF_MONTH) == calendario.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private static Calendar calendario(String data) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(converterParaData(data));
		return calendario;
	}
}
