package br.gov.tordetra.sped.lanrenor.dominio.entidade.gerador.blocoi;

import java.math.BigDecimal;

/**
 * Uma linha do Bloco I em edição: estabelecimento (I010), CST e campo do I100, códigos do I200 e
 * do I300, valor do complemento, conta contábil e informação complementar.
 */
public class DadosBlocoI {

	/**
	 * Starts FALSE so a new row is unchecked, but setSelecao can still store null.
	 */
	private Boolean selecao = Boolean.FALSE;
	private String cnpj;
	/**
	 * Held as text, unlike the Integer codes of EnumTipoAtividade.
	 */
	private String indAtividade;
	private String cst;
	private String numCampo;
	private String codDet;
	private String codComp;
	private BigDecimal vlrComp;
	private String codCta;
	private String infComp;

	/** Whether the row is checked in the table. */
	public boolean isSelecionado() {
		// TRUE.equals makes a null selecao count as unchecked instead of failing on unboxing.
		return Boolean.TRUE.equals(selecao);
	}

	public Boolean getSelecao() {
		return selecao;
	}

	public void setSelecao(Boolean selecao) {
		this.selecao = selecao;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getIndAtividade() {
		return indAtividade;
	}

	public void setIndAtividade(String indAtividade) {
		this.indAtividade = indAtividade;
	}

	public String getCst() {
		return cst;
	}

	public void setCst(String cst) {
		this.cst = cst;
	}

	public String getNumCampo() {
		return numCampo;
	}

	public void setNumCampo(String numCampo) {
		this.numCampo = numCampo;
	}

	public String getCodDet() {
		return codDet;
	}

	public void setCodDet(String codDet) {
		this.codDet = codDet;
	}

	public String getCodComp() {
		return codComp;
	}

	public void setCodComp(String codComp) {
		this.codComp = codComp;
	}

	public BigDecimal getVlrComp() {
		return vlrComp;
	}

	public void setVlrComp(BigDecimal vlrComp) {
		this.vlrComp = vlrComp;
	}

	public String getCodCta() {
		return codCta;
	}

	public void setCodCta(String codCta) {
		this.codCta = codCta;
	}

	public String getInfComp() {
		return infComp;
	}

	public void setInfComp(String infComp) {
		this.infComp = infComp;
	}
}
