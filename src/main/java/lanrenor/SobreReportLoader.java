/*
 * Singleton that compiles the sobre.jrxml report from the classpath on the first getRelatorio
 * call. It keeps the compiled JasperReport in a static field, so later calls return it without
 * recompiling.
 */
package lanrenor;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;

class SobreReportLoader 
{

	private static SobreReportLoader instancia;

	private static String caminhoRelatorio = "/relatorios/sobre/jrxml/sobre.jrxml";
	
	private static JasperReport relatorioCompilado = null;

	public static synchronized SobreReportLoader getInstancia(){
		
		if (instancia == null) 
		{
			instancia = new SobreReportLoader();
		}
 
		return instancia;
	}
 
	private SobreReportLoader(){
	}
	
	/**
	 * If compilation throws JRException, the cache stays null and the next call tries again.
	 */
	public  JasperReport getRelatorio() throws JRException{
			
			if (relatorioCompilado==null){
			    
				relatorioCompilado = JasperCompileManager.compileReport(SobreReportLoader.class.getResourceAsStream(caminhoRelatorio));
			}
			
			return relatorioCompilado;
	}
}
