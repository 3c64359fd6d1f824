package br.gov.tordetra.sped.lanrenor.dominio.entidade;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;

import java.util.Date;

/**
 * Uma escrituração: o contribuinte, o período e o estado em que está.
 */
public class Escrituracao {

	private String cnpj;
	private String nomeContribuinte;
	private Date dataInicial;
	private Date dataFinal;
	private EnumEstadoEscrituracao estado;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getNomeContribuinte() {
		return nomeContribuinte;
	}

	public void setNomeContribuinte(String nomeContribuinte) {
		this.nomeContribuinte = nomeContribuinte;
	}

	public Date getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(Date dataInicial) {
		this.dataInicial = dataInicial;
	}

	public Date getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(Date dataFinal) {
		this.dataFinal = dataFinal;
	}

	public EnumEstadoEscrituracao getEstado() {
		return estado;
	}

	public void setEstado(EnumEstadoEscrituracao estado) {
		this.estado = estado;
	}

	public DescritorEscrituracao getDescritor() {
		throw new UnsupportedOperationException();
	}
}
