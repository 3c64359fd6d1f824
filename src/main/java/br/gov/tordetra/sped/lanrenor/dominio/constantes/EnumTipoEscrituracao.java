package br.gov.tordetra.sped.lanrenor.dominio.constantes;

/**
 * Tipo da escrituração (campo TIPO_ESCRIT do registro 0000).
 */
public enum EnumTipoEscrituracao {

	ORIGINAL(0, "Original"),
	RETIFICADORA(1, "Retificadora");

	private final Integer codigo;
	private final String descricao;

	private EnumTipoEscrituracao(Integer codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	/** The type of that code, or null for an unknown code. */
	public static EnumTipoEscrituracao get(Integer codigo) {
		for (EnumTipoEscrituracao tipo : values()) {
			// codigo is set on every constant, so a null argument matches none and the method
			// returns null.
			if (tipo.codigo.equals(codigo)) {
				return tipo;
			}
		}
		return null;
	}
}
