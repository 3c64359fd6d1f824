/*
 * Provides a dialog owned by the platform's main window, whose content pane starts as a
 * TitledContainerPanel and can be replaced by any panel. Both constructors run configure and bind
 * Escape through the root pane's input and action maps, active while the window has focus, to hide
 * and dispose the dialog. Only the parameterless constructor makes the dialog modal.
 */
package lanrenor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class CancelableDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private TitledContainerPanel contentPanel = null;

    /**
     * The owner is always the platform's main window, and the single-owner JDialog constructor
     * makes the dialog modeless.
     */
    public CancelableDialog(JDialog parent) {
        super(PlataformaPPGD.getPlataforma().getJanelaPrincipal()); 
        configure();
        Action cancelKeyAction;
        cancelKeyAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(
                    ActionEvent e)  {
                CancelableDialog.this.setVisible( false );
                CancelableDialog.this.dispose();
            }
        };

        KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0 );
        InputMap inputMap = getRootPane().getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW );
        ActionMap actionMap = getRootPane().getActionMap();
        // The binding sits on the root pane rather than the content pane, so it keeps working
        // after showPanel replaces the content.
        if( inputMap != null && actionMap != null ) {
            inputMap.put( cancelKeyStroke, "cancelar" );
            actionMap.put( "cancelar", cancelKeyAction );
        } 
    }

    public CancelableDialog() {
        super(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true); 
        configure();
        Action cancelKeyAction;
        cancelKeyAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(
                    ActionEvent e)  {
                CancelableDialog.this.setVisible( false );
                CancelableDialog.this.dispose();
            }
        };

        KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0 );
        InputMap inputMap = getRootPane().getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW );
        ActionMap actionMap = getRootPane().getActionMap();
        if( inputMap != null && actionMap != null ) {
            inputMap.put( cancelKeyStroke, "cancelar" );
            actionMap.put( "cancelar", cancelKeyAction );
        } 
    }
    
    private void configure () {
        
        // The size is set before setLocationRelativeTo, so the dialog is centred over its owner at
        // its 382 by 219 size.
        this.setSize(new Dimension(382, 219)); 
        this.setContentPane(getContentPanel());
        this.setLocationRelativeTo(getParent());
        this.setResizable(false);
    }

    private TitledContainerPanel getContentPanel() {

        if (contentPanel == null) {
            contentPanel = new TitledContainerPanel();
        }
        return contentPanel;
    }
	
	/**
	 * Returns the title panel of the first content panel, which configure created, even after
	 * showPanel has taken that panel off screen.
	 */
	public ReportTitlePanel getTitlePanel () {
		return contentPanel.getTitlePanel(); 
	}
	public void showPanel(JPanel panel) {		
		this.setContentPane(panel);		
	}
}
