/*
 * Stand-in for the maker's free-text field widget, which cannot be had.
 */
package serpro.ppgd.gui.xbeans;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import serpro.ppgd.negocio.Alfa;

public class JEditAlfa extends JEditCampo {

	private static final long serialVersionUID = 1L;

	public JEditAlfa() {
		this(new Alfa(""), 0);
	}

	public JEditAlfa(Alfa informacao, int colunas) {
		super(informacao, colunas);
	}

	/** Text typed or pasted beyond the maximum is cut off. */
	public void setMaxChars(final int maximo) {
		((AbstractDocument) editor.getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String texto, AttributeSet atributos)
					throws BadLocationException {
				replace(fb, offset, 0, texto, atributos);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int tamanho, String texto, AttributeSet atributos)
					throws BadLocationException {
				int livre = Math.max(0, maximo - (fb.getDocument().getLength() - tamanho));
				if (texto != null && texto.length() > livre) {
					texto = texto.substring(0, livre);
				}
				super.replace(fb, offset, tamanho, texto, atributos);
			}
		});
	}
}
