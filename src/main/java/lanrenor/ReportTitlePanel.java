/*
 * White, black-bordered header panel. A bold title label and a read-only help text are stacked in
 * column 0, a help icon in column 1 spans both rows, and an optional subtitle is added beneath
 * them on demand. Callers fill it through setTextos or the individual setters. setTitulo shows the
 * title in upper case, so getTitulo returns the upper-cased text.
 */
package lanrenor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class ReportTitlePanel extends JPanel 
{

	private static final long serialVersionUID = 1L;
	
	private JLabel lblImagemAjuda = null;
	
	private JTextPane txtAjudaDescricao = null;
	
	private JLabel lblTitulo = null;

	private JLabel lblSubtitulo = null;

	public ReportTitlePanel() 
	{
		
		montarLayout();
	}

	private void montarLayout() {

		// These title constraints are assigned in steps, some fields twice. The values that take
		// effect are gridx 0, gridy 0, fill BOTH, anchor NORTH, weightx 1 and weighty 0.
		GridBagConstraints constraintLblTitulo = new GridBagConstraints();
		constraintLblTitulo.gridx = 0;
		constraintLblTitulo.anchor = GridBagConstraints.NORTH;
		constraintLblTitulo.fill = GridBagConstraints.NONE;
		constraintLblTitulo.insets = new Insets(5, 5, 0, 5);
		constraintLblTitulo.weightx = 1.0;
		constraintLblTitulo.weighty = 0.0D;
		constraintLblTitulo.ipadx = 0;
		constraintLblTitulo.ipady = 0;
		
		// The title takes column 0 of row 0 only; the icon holds column 1.
		constraintLblTitulo.gridwidth = 1;
		constraintLblTitulo.gridheight = 1;
		constraintLblTitulo.gridx = 0;
		constraintLblTitulo.gridy = 0;
		 
		constraintLblTitulo.fill = GridBagConstraints.BOTH;
		
		constraintLblTitulo.gridy = 0;
		
		lblTitulo = new JLabel();
		lblTitulo.setText("TITULO");
		lblTitulo.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		GridBagConstraints constraintTxtAjudaDescricao = new GridBagConstraints();
		constraintTxtAjudaDescricao.fill = GridBagConstraints.BOTH;
		constraintTxtAjudaDescricao.gridy = 1;
		// ipadx adds 348 pixels to the help text's minimum width; with weightx and weighty of 1,
		// the help text also takes the panel's spare space.
		constraintTxtAjudaDescricao.ipadx = 348;
		constraintTxtAjudaDescricao.ipady = 0;
		constraintTxtAjudaDescricao.weightx = 1.0D;
		constraintTxtAjudaDescricao.weighty = 1.0D;
		constraintTxtAjudaDescricao.gridheight = 1;
		constraintTxtAjudaDescricao.gridwidth = 1;
		constraintTxtAjudaDescricao.insets = new java.awt.Insets(0, 5, 5, 5);
		constraintTxtAjudaDescricao.gridx = 0;

		// The icon cell spans rows 0 and 1 and has weightx 0, so extra width goes to column 0. Its
		// ipadx and ipady of 32 enlarge the cell.
		GridBagConstraints constraintLblImagemAjuda = new GridBagConstraints();
		constraintLblImagemAjuda.gridx = 1;
		constraintLblImagemAjuda.ipady = 32;
		constraintLblImagemAjuda.gridheight = 2;
		constraintLblImagemAjuda.gridwidth = 1;
		constraintLblImagemAjuda.ipadx = 32;
		constraintLblImagemAjuda.anchor = GridBagConstraints.NORTH;
		constraintLblImagemAjuda.fill = GridBagConstraints.VERTICAL;
		constraintLblImagemAjuda.weighty = 1.0D;
		constraintLblImagemAjuda.weightx = 0.0D;
		constraintLblImagemAjuda.gridy = 0;

		lblImagemAjuda = new JLabel();
		lblImagemAjuda.setHorizontalAlignment(SwingConstants.CENTER);
		lblImagemAjuda.setIcon(new ImageIcon(getClass().getResource("/icones/icones_sped/sped.gif")));
		lblImagemAjuda.setPreferredSize(new Dimension(48, 48));
		lblImagemAjuda.setMinimumSize(new Dimension(32, 32));
		lblImagemAjuda.setMaximumSize(new Dimension(32, 32));
		lblImagemAjuda.setHorizontalTextPosition(SwingConstants.CENTER);
		lblImagemAjuda.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// This second call overrides the 48 by 48 set above, so the icon's preferred size is 32 by
		// 32, equal to its minimum and maximum.
		lblImagemAjuda.setPreferredSize(new Dimension(32, 32));
		lblImagemAjuda.setText("");
		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new Dimension(556, 65));
		this.setBackground(Color.white);
		this.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		this.add(lblImagemAjuda, constraintLblImagemAjuda);
		// Calling getTxtAjudaDescricao here creates the text pane, which setDescricaoAjuda and
		// getDescricaoAjuda then reach through the field directly.
		this.add(this.getTxtAjudaDescricao(), constraintTxtAjudaDescricao);
		this.add(lblTitulo, constraintLblTitulo);
	}
	
	/**
	 * Creates the pane on the first call, not editable and not focusable, so users can neither
	 * type into the help text nor tab to it.
	 */
	public JTextPane getTxtAjudaDescricao() {
		if (txtAjudaDescricao == null) {
			txtAjudaDescricao = new JTextPane();
			txtAjudaDescricao.setEditable(false);
			txtAjudaDescricao.setText("Descrição da Ajuda");
			txtAjudaDescricao.setFocusable(false);
		}
		return txtAjudaDescricao;
	}
	
	public void setTextos(ChaveMensagemTela titulosFronteira) 
	{
		
		this.setTitulo(titulosFronteira.getTitulo());
		this.setDescricaoAjuda(titulosFronteira.getDescricaoAjuda());
	}
	
	public void setTitulo(String titulo) 
	{
		// A null title throws NullPointerException from toUpperCase. For example, "Parâmetros" is
		// shown as "PARÂMETROS".
		lblTitulo.setText(titulo.toUpperCase());
	}
	
	/**
	 * Retorna o texto do título.
	 */
	public String getTitulo() 
	{
		return lblTitulo.getText();
	}
	
	/**
	 * The subtitle goes in a row of its own below the help text; its label is added on the first
	 * call.
	 */
	public void setSubtitulo(String subtitulo) {
		if (lblSubtitulo == null) {
			lblSubtitulo = new JLabel();
			lblSubtitulo.setFont(new Font("Tahoma", Font.BOLD, 11));
			GridBagConstraints constraintLblSubtitulo = new GridBagConstraints();
			constraintLblSubtitulo.gridx = 0;
			constraintLblSubtitulo.gridy = 2;
			constraintLblSubtitulo.fill = GridBagConstraints.HORIZONTAL;
			constraintLblSubtitulo.insets = new Insets(0, 5, 5, 5);
			this.add(lblSubtitulo, constraintLblSubtitulo);
		}
		lblSubtitulo.setText(subtitulo);
	}

	public void setDescricaoAjuda(String descricaoAjuda) 
	{
		txtAjudaDescricao.setText(descricaoAjuda);
	}
	
	public String getDescricaoAjuda() 
	{
		return txtAjudaDescricao.getText();
	}
	
	/**
	 * Altera a imagem da ajuda. Caso não seja necessária uma imagem de help
	 * deve-se passar null
	 */
	public void setImagem(Icon imagem) 
	{
		lblImagemAjuda.setIcon(imagem);
	}
}
