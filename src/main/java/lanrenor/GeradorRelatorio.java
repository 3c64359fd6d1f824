package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Gera um relatório. gerar() lança ExcecaoGeracaoRelatorio quando falha ou é cancelado.
 */
public interface GeradorRelatorio {

	void setProgresso(IMostrarProgresso progresso);

	JasperPrint gerar();

	/**
	 * Valid only after gerar() has run, because gerar() runs the query.
	 */
	boolean possuiRegistros();

	JasperPrint getJasperPrint();
}
