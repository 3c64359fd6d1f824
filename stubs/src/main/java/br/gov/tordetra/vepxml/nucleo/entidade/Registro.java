/* Stand-in for the maker's record of an escrituração, which cannot be had. */
package br.gov.tordetra.vepxml.nucleo.entidade;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

import java.util.ArrayList;
import java.util.List;

public class Registro {

	private final long id;
	private final MetadadosRegistro metadadosRegistro;
	private List<Campo> campos = new ArrayList<Campo>();

	public Registro(long id, MetadadosRegistro metadadosRegistro) {
		this.id = id;
		this.metadadosRegistro = metadadosRegistro;
	}

	/** The id the record is stored under (0 before it is stored). */
	public long getId() {
		return id;
	}

	public MetadadosRegistro getMetadadosRegistro() {
		return metadadosRegistro;
	}

	public void setCampos(List<Campo> campos) {
		this.campos = campos;
	}

	/** The field of that name, or null when the record has none. */
	public Campo getCampo(String nome) {
		for (Campo campo : campos) {
			if (campo.nome.equals(nome)) {
				return campo;
			}
		}
		return null;
	}

	/** The record as its line of the file, e.g. "|0110|1|1|1||": the records tree shows it so. */
	@Override
	public String toString() {
		StringBuilder linha = new StringBuilder("|");
		for (Campo campo : campos) {
			linha.append(campo.getValor() == null ? "" : campo.getValor()).append('|');
		}
		return linha.toString();
	}
}
