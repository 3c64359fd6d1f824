/*
 * Stand-in for the maker's field value (PPGD "informação"), which cannot be had.
 */
package serpro.ppgd.negocio;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * The value of a form field, kept as text, with its validators and observers. With a mask ('#'
 * stands for a digit) only digits are kept, and the formatted content shows them in the mask once
 * all are there. A field widget follows the properties "conteudo", "habilitado" and "readOnly".
 */
public class Informacao {

	private final String nomeCampo;
	private final String mascara;
	private String conteudo = "";
	private String nomeCampoAlternativo;
	private boolean habilitado = true;
	private final List<ValidadorDefault> validadores = new ArrayList<ValidadorDefault>();
	private final List<Observador> observadores = new ArrayList<Observador>();
	private final PropertyChangeSupport suporte = new PropertyChangeSupport(this);

	public Informacao(String nomeCampo, String mascara) {
		this.nomeCampo = nomeCampo;
		this.mascara = mascara;
	}

	/** A changed value is passed on to the widget and then to the observers, in their order. */
	public void setConteudo(String valor) {
		String novo = valor == null ? "" : valor;
		if (mascara != null) {
			novo = novo.replaceAll("\\D", "");
			int digitos = mascara.replaceAll("[^#]", "").length();
			if (novo.length() > digitos) {
				novo = novo.substring(0, digitos);
			}
		}
		String antigo = conteudo;
		if (novo.equals(antigo)) {
			return;
		}
		conteudo = novo;
		suporte.firePropertyChange("conteudo", antigo, novo);
		for (Observador observador : new ArrayList<Observador>(observadores)) {
			observador.notifica(this, nomeCampo, antigo, novo);
		}
	}

	public void clear() {
		setConteudo("");
	}

	public String asString() {
		return conteudo;
	}

	public String getConteudoFormatado() {
		if (mascara == null || conteudo.length() != mascara.replaceAll("[^#]", "").length()) {
			return conteudo;
		}
		StringBuilder formatado = new StringBuilder();
		int digito = 0;
		for (char c : mascara.toCharArray()) {
			formatado.append(c == '#' ? conteudo.charAt(digito++) : c);
		}
		return formatado.toString();
	}

	public boolean isVazio() {
		return conteudo.trim().isEmpty();
	}

	public void addValidador(ValidadorDefault validador) {
		validador.informacao = this;
		validadores.add(validador);
	}

	public void addObservador(Observador observador) {
		observadores.add(observador);
	}

	/** Runs the validators in the order they were added; the first failure, or null when valid. */
	public RetornoValidacao validar() {
		for (ValidadorDefault validador : validadores) {
			RetornoValidacao retorno = validador.validarImplementado();
			if (retorno != null) {
				return retorno;
			}
		}
		return null;
	}

	/** The name the field goes by where its own name does not fit; kept with the value. */
	public void setNomeCampoAlternativo(String nome) {
		nomeCampoAlternativo = nome;
	}

	public boolean isHabilitado() {
		return habilitado;
	}

	public void setHabilitado(boolean habilitado) {
		boolean antigo = this.habilitado;
		this.habilitado = habilitado;
		suporte.firePropertyChange("habilitado", antigo, habilitado);
	}

	public void setReadOnly(boolean somenteLeitura) {
		suporte.firePropertyChange("readOnly", !somenteLeitura, somenteLeitura);
	}

	public void addPropertyChangeListener(PropertyChangeListener ouvinte) {
		suporte.addPropertyChangeListener(ouvinte);
	}
}
