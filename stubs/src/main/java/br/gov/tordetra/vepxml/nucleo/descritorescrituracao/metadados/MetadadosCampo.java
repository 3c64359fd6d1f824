/* Stand-in for the maker's field metadata, which cannot be had. */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

/**
 * A field of a record as the layout describes it: tipo "C" text, "N" number (decimais places after
 * the comma), "D" date DDMMYYYY; tamanho the most characters (0: no limit); whether it is required;
 * its valid values, when the layout lists them.
 */
public class MetadadosCampo {

	private final String nome;
	private final String tipo;
	private final int tamanho;
	private final int decimais;
	private final boolean obrigatorio;
	private final MetadadosValorValido metadadosValorValido = new MetadadosValorValido();

	public MetadadosCampo(String nome, String tipo, int tamanho, int decimais, boolean obrigatorio) {
		this.nome = nome;
		this.tipo = tipo;
		this.tamanho = tamanho;
		this.decimais = decimais;
		this.obrigatorio = obrigatorio;
	}

	public String getNome() {
		return nome;
	}

	public String getTipo() {
		return tipo;
	}

	public int getTamanho() {
		return tamanho;
	}

	public int getDecimais() {
		return decimais;
	}

	public boolean isObrigatorio() {
		return obrigatorio;
	}

	public MetadadosValorValido getMetadadosValorValido() {
		return metadadosValorValido;
	}
}
