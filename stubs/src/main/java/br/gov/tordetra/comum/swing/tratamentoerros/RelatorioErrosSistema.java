/*
 * Stand-in for the maker's error report, which cannot be had: it gathers what is known of an
 * error and gives it as text.
 */
package br.gov.tordetra.comum.swing.tratamentoerros;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class RelatorioErrosSistema {

	private final Throwable erro;
	private String nomeSistema;
	private Date dataHora;
	private String versaoSistema;
	private String nomeMaquina;
	private String nomeUsuario;
	private String mensagemTratada;

	public RelatorioErrosSistema(Throwable erro) {
		this.erro = erro;
	}

	public void setNomeSistema(String nomeSistema) {
		this.nomeSistema = nomeSistema;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public void setVersaoSistema(String versaoSistema) {
		this.versaoSistema = versaoSistema;
	}

	public void setNomeMaquina(String nomeMaquina) {
		this.nomeMaquina = nomeMaquina;
	}

	public void setNomeUsuario(String nomeUsuario) {
		this.nomeUsuario = nomeUsuario;
	}

	public void setMensagemTratada(String mensagemTratada) {
		this.mensagemTratada = mensagemTratada;
	}

	/** The message shown to the user: the readable one when there is one, else the error's. */
	public String getMensagem() {
		return mensagemTratada != null ? mensagemTratada : String.valueOf(erro.getMessage());
	}

	/** The whole report: system, version, date, machine, user and the stack trace. */
	public String getTexto() {
		StringWriter texto = new StringWriter();
		PrintWriter saida = new PrintWriter(texto);
		saida.println("Sistema: " + nomeSistema + " " + versaoSistema);
		saida.println("Data/hora: " + dataHora);
		saida.println("Máquina: " + nomeMaquina + " - Usuário: " + nomeUsuario);
		erro.printStackTrace(saida);
		saida.flush();
		return texto.toString();
	}
}
