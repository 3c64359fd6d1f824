/*
 * Holds one escrituração's control data as plain mutable fields: taxpayer, period, state, type,
 * the chosen layout descriptor, the name of the database that holds its records, and file
 * location, size and hash values. Besides the accessors, it derives three things: the descriptor
 * object, fetched from FabricaDescritorEscrituracao for the chosen enum; a backup file name built
 * from the CNPJ, the optional SCP code and the period; and a display text. The derived methods
 * read dataInicial, dataFinal and enumXmlDescritorEscrituracao, so those must be set before they
 * are called.
 */
package br.gov.tordetra.sped.lanrenor.dominio.entidade;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumLeiauteEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.FabricaDescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;

import java.text.SimpleDateFormat;
import java.util.Date;

import lanrenor.EntidadeSelecionavel;

/**
 * Uma escrituração: o contribuinte, o período e o estado em que está.
 */
public class Escrituracao implements EntidadeSelecionavel {

	private Long id;
	private String cnpj;
	private String nomeContribuinte;
	/**
	 * dataInicial and dataFinal bound the period; getNomeArquivoCopia and toString both format
	 * them and throw NullPointerException if either is null.
	 */
	private Date dataInicial;
	private Date dataFinal;
	/**
	 * ArvoreEscrituracao turns on edit mode in its tree only while this is EM_EDICAO.
	 */
	private EnumEstadoEscrituracao estado;
	private EnumTipoEscrituracao tipoEscrituracao;
	/** The control database does not store it: every escrituração has the one layout there is. */
	private EnumLeiauteEscrituracao leiaute = EnumLeiauteEscrituracao.LEIAUTE_001;
	/**
	 * Chooses the descriptor that getDescritor returns; if this is left null, the factory finds no
	 * cached entry and then calls getIdDescritor on null, so getDescritor throws
	 * NullPointerException.
	 */
	private EnumXmlDescritorEscrituracao enumXmlDescritorEscrituracao;
	private Integer versaoDoDescritorEscrituracaoUtilizadoValidacao;
	private String numeroReciboAnterior;
	private int naturezaEscrituracao;
	/**
	 * Optional SCP code; a null or empty value leaves it out of the backup file name.
	 */
	private String cod_scp;
	/** Database that holds this escrituração's records. */
	private String nomeBD;
	private String localizacaoArquivo;
	private long tamanhoSemAssinatura;
	private String hashArquivo;
	private String hashArquivoDisco;
	private String hashRecibo;
	private String metadadosValidacao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	/**
	 * Goes through the shared factory on every call; the factory parses the descriptor XML once
	 * per enum value and returns the same cached object after that.
	 */
	public DescritorEscrituracao getDescritor() {
		return FabricaDescritorEscrituracao.getInstancia().getDescritor(enumXmlDescritorEscrituracao);
	}

	public EnumTipoEscrituracao getTipoEscrituracao() {
		return tipoEscrituracao;
	}

	public void setTipoEscrituracao(EnumTipoEscrituracao tipoEscrituracao) {
		this.tipoEscrituracao = tipoEscrituracao;
	}

	public EnumLeiauteEscrituracao getLeiaute() {
		return leiaute;
	}

	public EnumXmlDescritorEscrituracao getEnumXmlDescritorEscrituracao() {
		return enumXmlDescritorEscrituracao;
	}

	public void setEnumXmlDescritorEscrituracao(EnumXmlDescritorEscrituracao enumXmlDescritorEscrituracao) {
		this.enumXmlDescritorEscrituracao = enumXmlDescritorEscrituracao;
	}

	public Integer getVersaoDoDescritorEscrituracaoUtilizadoValidacao() {
		return versaoDoDescritorEscrituracaoUtilizadoValidacao;
	}

	public void setVersaoDoDescritorEscrituracaoUtilizadoValidacao(Integer versao) {
		this.versaoDoDescritorEscrituracaoUtilizadoValidacao = versao;
	}

	public void setNumeroReciboAnterior(String numeroReciboAnterior) {
		this.numeroReciboAnterior = numeroReciboAnterior;
	}

	public void setNaturezaEscrituracao(int naturezaEscrituracao) {
		this.naturezaEscrituracao = naturezaEscrituracao;
	}

	public String getCod_scp() {
		return cod_scp;
	}

	public void setCod_scp(String cod_scp) {
		this.cod_scp = cod_scp;
	}

	public String getNomeBD() {
		return nomeBD;
	}

	public void setNomeBD(String nomeBD) {
		this.nomeBD = nomeBD;
	}

	public String getLocalizacaoArquivo() {
		return localizacaoArquivo;
	}

	public void setLocalizacaoArquivo(String localizacaoArquivo) {
		this.localizacaoArquivo = localizacaoArquivo;
	}

	public long getTamanhoSemAssinatura() {
		return tamanhoSemAssinatura;
	}

	public void setTamanhoSemAssinatura(long tamanhoSemAssinatura) {
		this.tamanhoSemAssinatura = tamanhoSemAssinatura;
	}

	public String getHashArquivo() {
		return hashArquivo;
	}

	public void setHashArquivo(String hashArquivo) {
		this.hashArquivo = hashArquivo;
	}

	public String getHashArquivoDisco() {
		return hashArquivoDisco;
	}

	public void setHashArquivoDisco(String hashArquivoDisco) {
		this.hashArquivoDisco = hashArquivoDisco;
	}

	public String getHashRecibo() {
		return hashRecibo;
	}

	public void setHashRecibo(String hashRecibo) {
		this.hashRecibo = hashRecibo;
	}

	public String getMetadadosValidacao() {
		return metadadosValidacao;
	}

	public void setMetadadosValidacao(String metadadosValidacao) {
		this.metadadosValidacao = metadadosValidacao;
	}

	/** Name of this escrituração's backup file: CNPJ, SCP when there is one, period, ".sped". */
	public String getNomeArquivoCopia() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. A null
		// or empty cod_scp adds nothing and gives cnpj_start_end.sped, while a cod_scp of "7"
		// gives cnpj_7_start_end.sped, with each date written as eight digits (yyyyMMdd). A null
		// cnpj shows up as the text "null".
		SimpleDateFormat formato = new SimpleDateFormat("yyyyMMdd");
		return cnpj + (cod_scp == null || cod_scp.isEmpty() ? "" : "_" + cod_scp) + "_" + formato.format(dataInicial) + "_"
				+ formato.format(dataFinal) + ".sped";
	}

	@Override
	public String toString() {
		// Gives the name, the CNPJ and the period as "dd/MM/yyyy a dd/MM/yyyy"; a null name or
		// cnpj prints as "null", but a null date throws.
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		return nomeContribuinte + " - " + cnpj + " - " + formato.format(dataInicial) + " a " + formato.format(dataFinal);
	}
}
