/*
 * Stand-in for the maker's error-log sending service, which cannot be had (its server is the
 * maker's): it keeps the user it would send for and sends nothing.
 */
package br.gov.tordetra.comum.swing.tratamentoerros;

public class ServicoEnvioLog {

	private String idUsuario;

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}
}
