/*
 * Stand-in for the maker's field widget base, which cannot be had.
 */
package serpro.ppgd.gui.xbeans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import serpro.ppgd.gui.editors.PPGDFormattedTextField;
import serpro.ppgd.negocio.Informacao;
import serpro.ppgd.negocio.RetornoValidacao;

/**
 * A panel whose first component is the text box of an Informacao: typing sets the value, a value
 * set in code shows in the box, and "habilitado"/"readOnly" enable or lock it. A failed
 * validation outlines the box in red with the message as its tool tip.
 */
public abstract class JEditCampo extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final PPGDFormattedTextField editor = new PPGDFormattedTextField();

	private final Informacao informacao;
	private final Border bordaPadrao;
	private boolean validar;
	private boolean copiandoDoEditor;
	private boolean copiandoParaEditor;

	protected JEditCampo(Informacao informacao, int colunas) {
		super(new BorderLayout());
		this.informacao = informacao;
		editor.setColumns(colunas);
		editor.setText(informacao.getConteudoFormatado());
		bordaPadrao = editor.getBorder();
		add(editor, BorderLayout.CENTER);
		editor.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				copiarDoEditor();
			}

			public void removeUpdate(DocumentEvent e) {
				copiarDoEditor();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		editor.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (validar) {
					chamaValidacao();
				}
			}
		});
		informacao.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evento) {
				if ("habilitado".equals(evento.getPropertyName())) {
					setEnabled((Boolean) evento.getNewValue());
				} else if ("readOnly".equals(evento.getPropertyName())) {
					editor.setEditable(!(Boolean) evento.getNewValue());
				} else if (!copiandoDoEditor) {
					copiandoParaEditor = true;
					try {
						editor.setText(JEditCampo.this.informacao.getConteudoFormatado());
					} finally {
						copiandoParaEditor = false;
					}
				}
			}
		});
	}

	private void copiarDoEditor() {
		if (copiandoParaEditor) {
			return;
		}
		copiandoDoEditor = true;
		try {
			informacao.setConteudo(editor.getText());
		} finally {
			copiandoDoEditor = false;
		}
	}

	public Informacao getInformacao() {
		return informacao;
	}

	@Override
	public void setEnabled(boolean habilitado) {
		super.setEnabled(habilitado);
		editor.setEnabled(habilitado);
	}

	/** With true, the field is also validated whenever its box loses the focus. */
	public void setValidar(boolean validar) {
		this.validar = validar;
	}

	/** Validates the value and shows the result on the box; true when it is valid. */
	public boolean chamaValidacao() {
		RetornoValidacao retorno = informacao.validar();
		editor.setBorder(retorno == null ? bordaPadrao : BorderFactory.createLineBorder(Color.RED));
		editor.setToolTipText(retorno == null ? null : retorno.getMensagemValidacao());
		return retorno == null;
	}
}
