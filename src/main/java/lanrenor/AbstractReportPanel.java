/*
 * Builds a Swing panel for viewing reports, laid out as the inherited title row, then a filter
 * panel, then a bordered report area. The filter panel holds a period combo, an auxiliary combo, a
 * generate button and a reload button. Subclasses supply the combo focus handlers, the progress
 * target, executeReport and reloadReport. The generate button calls executeReport, and results
 * come back through runReport or showReport, which put either a PainelRelatorio viewer or an empty
 * panel into the report area. The reload button and the filter panel are shown whenever the area
 * is left empty, and the reload button is hidden once a viewer is shown.
 */
package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * @description: Representa um painel que pode conter outros campos e um botão para visualizar relatórios do tipo JasperViewer
 * 
 */
public abstract class AbstractReportPanel extends TitledContainerPanel {
    private static final long serialVersionUID = 1L;

    
    /**
     * Upper-cased and put into the title panel at the end of buildLayout, replacing the
     * placeholder that configureTitlePanel sets.
     */
    private String title = "Visualizar Informações da Escrituração";

	/** Painel que receberá as informações do relatório*/
    protected javax.swing.JPanel reportArea = null;  
	
    /** Painel com os campos de filtro */
	private javax.swing.JPanel filterPanel = null;
	/** Botão para gerar o relatório*/
	private javax.swing.JButton generateButton = null;
	private JPanel footerPanel;
	private JButton closeButton;
	
	/** Combobox com Per. Apuração */
	private JComboBox periodCombo = null;
	/** Combobox auxiliar*/
	private JComboBox auxCombo = null;
	
	/** Label com o nome do periodo de apuracao*/
	private JLabel periodLabel = null;
	/** Label do combo auxiliar*/
	private JLabel auxLabel = null;

	/** Botão para recarregar o relatório */
    private javax.swing.JButton reloadButton = null;

    public static String paramErrorMessage = "Erro ao carregar paramentros para pesquisa.";

	/**
	 * Order matters here. super() has already put the title panel in row 0. buildLayout then
	 * creates the report area and every filter component through their getters, so reportArea,
	 * generateButton, reloadButton and both labels are non-null before any other method can run.
	 */
	public AbstractReportPanel() {
		super();
        buildLayout();
        // buildLayout leaves the filter panel hidden, so it is shown again here for the first
        // display.
        getFilterPanel().setVisible(true);
        
        // Whatever the platform's panel area held before is removed as part of constructing this
        // panel.
        clearPanelArea();
	}
	   /** Limpa a área de paineis na interface para que nada seja exibido
     */
    private void clearPanelArea() {
       // The platform's panel area is revalidated and repainted so the removal shows at once.
       Container areaPaineis = PlataformaPPGD.getPlataforma().getAreaPaineis();  
       areaPaineis.removeAll();
       areaPaineis.validate();
       areaPaineis.repaint();
    }

	/**
	 * The report area goes in grid row 3 with both weights at 1.0, so it takes all spare space.
	 * The filter panel goes in row 1 and spans two columns, and row 0 already holds the title
	 * panel from TitledContainerPanel.
	 */
	private void buildLayout() {
	    GridBagConstraints constraintsPnlFiltro = new GridBagConstraints();
	    constraintsPnlFiltro.gridx = 0;
	    constraintsPnlFiltro.gridwidth = 2;
	    constraintsPnlFiltro.insets = new Insets(5,5,5,5);
	    constraintsPnlFiltro.fill = GridBagConstraints.BOTH;
	    constraintsPnlFiltro.gridy = 1;

        GridBagConstraints constraintsPnlRelatorio = new GridBagConstraints();
        constraintsPnlRelatorio.fill = GridBagConstraints.BOTH;
        constraintsPnlRelatorio.insets = new Insets(5,5,5,5);
        constraintsPnlRelatorio.gridy = 3;
        constraintsPnlRelatorio.weightx = 1.0;
        constraintsPnlRelatorio.weighty = 1.0;
        constraintsPnlRelatorio.gridx = 0;
        
        GridBagConstraints constraintsPnlRodape = new GridBagConstraints();
	    constraintsPnlRodape.gridx = 0;
	    constraintsPnlRodape.weightx = 1.0;
	    constraintsPnlRodape.fill = GridBagConstraints.HORIZONTAL;
	    constraintsPnlRodape.insets = new Insets(5,5,5,5);
	    constraintsPnlRodape.gridy = 4;

	    this.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
		this.setSize(new java.awt.Dimension(438,505));
		this.setPreferredSize(new Dimension(425, 505));
		
		this.add(getReportArea(), constraintsPnlRelatorio);
		this.add(getFilterPanel(), constraintsPnlFiltro);

		GridBagConstraints constraintsBtnFechar = new GridBagConstraints();
		constraintsBtnFechar.gridx = 0;
		constraintsBtnFechar.fill = GridBagConstraints.HORIZONTAL;
		constraintsBtnFechar.weightx = 1.0;
		constraintsBtnFechar.insets = new java.awt.Insets(5,10,10,10);
		constraintsBtnFechar.gridy = 3;
		// Hidden only while the layout is built; the constructor shows it right after buildLayout
		// returns.
		getFilterPanel().setVisible(false);

		// configureTitlePanel writes a placeholder title and the next line overwrites it with the
		// upper-cased title field, so these two calls must stay in this order.
		configureTitlePanel();
		getTitlePanel().setTitulo(title.toUpperCase());
	}
	
	/**
	 * Lazily builds an etched panel whose only child is the close button, centred with 10-pixel
	 * insets in its own GridBagLayout.
	 */
	private JPanel getFooterPanel() {
	    if (footerPanel == null) {
	        GridBagConstraints constraintsBtnFechar = new GridBagConstraints();  
	        constraintsBtnFechar.insets = new java.awt.Insets(10,10,10,10);
	        footerPanel = new JPanel();
	        footerPanel.setLayout(new GridBagLayout());
	        footerPanel.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));

			footerPanel.add(getCloseButton(), constraintsBtnFechar);
	    }

	    return footerPanel;
	}

	private JButton getCloseButton() {
		if (closeButton == null) {
			closeButton  = new JButton();
			closeButton.setText("Fechar");
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent e) {
				    // Empties the platform panel area, then paints it straight away by calling
				    // update with the area's own Graphics instead of queuing a repaint.
				    PlataformaPPGD.getPlataforma().getAreaPaineis().removeAll();
				    PlataformaPPGD.getPlataforma().getAreaPaineis().update(PlataformaPPGD.getPlataforma().getAreaPaineis().getGraphics());                
                }
			});
		}
		return closeButton;
	}

    /**
     * Re-adds the title panel with 5-pixel insets in place of the 10/10/5/10 that
     * TitledContainerPanel uses. It also fixes the title panel's preferred width at 472 and
     * minimum width at 430, both 50 high.
     */
    private void configureTitlePanel() {
        updateInsets(new Insets(5,5,5,5));
        
        getTitlePanel().setTitulo("VISUALIZAR VISUALIZAR VISUALIZAR VISUALIZAR VISUALIZAR");
        getTitlePanel().setPreferredSize(new Dimension(472, 50));
        getTitlePanel().setMinimumSize(new Dimension(430, 50));
		
		getTitlePanel().setSubtitulo("Genérico");
	}

	/**
	 * Retorna a área de exibição do JPanelViewer que mostrará o conteúdo do relatório
	 */
	protected javax.swing.JPanel getReportArea() {
		// Created once, by buildLayout during construction. showReport, runReport, showBlankReport
		// and clearReportContent use the field directly and depend on that.
		if (reportArea == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.insets = new Insets(1,1,1,1);
	        gridBagConstraints.gridy = 0;
	        gridBagConstraints.fill = GridBagConstraints.BOTH;
	        gridBagConstraints.gridwidth = 2;
	        gridBagConstraints.weightx = 1.0;
	        gridBagConstraints.weighty = 1.0;
	        gridBagConstraints.gridx = 0;
			reportArea = new javax.swing.JPanel();
			reportArea.setLayout(new java.awt.GridBagLayout());
			reportArea.setBorder(BorderFactory.createLineBorder(Color.black,1));
		}
		return reportArea;
	}
    
    public void onInit() {
    }
	
	/**
	 * Uses periodLabel and auxLabel directly, which getFilterPanel created during construction. It
	 * also hides the whole filter panel, which showReport(null), showBlankReport and a cancelled
	 * or empty runReport make visible again.
	 */
	protected void hideControls() {
		getPeriodCombo().setVisible(false);
		getAuxCombo().setVisible(false);
		getGenerateButton().setVisible(false);
		
		periodLabel.setVisible(false);
		auxLabel.setVisible(false);
		
		getReloadButton().setLocation(new Point(10,13));
		getFilterPanel().setVisible(false);
	}


	/**
	 * Retorna um painel que contém itens de campos forms para filtragem de informações
	 */
	private JPanel getFilterPanel() {
		// The two labels are created only in this branch, which is why setPeriodLabel and
		// setAuxLabel call this getter before touching them.
		if (filterPanel == null) {
			
			periodLabel = new JLabel();
			periodLabel.setBounds(new Rectangle(12, 0, 350, 14));
			periodLabel.setDisplayedMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
			periodLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
			periodLabel.setText("Período de Apuração:");

			auxLabel = new JLabel();
			auxLabel.setBounds(new Rectangle(12, 0, 350, 14));
			auxLabel.setDisplayedMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
			auxLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
			auxLabel.setText("Combo Aux:");

			// One constraints object is reused for every add. GridBagLayout copies constraints
			// when a component is added, so changing gridx, gridy and weightx between adds only
			// affects later components. The resulting grid puts the period label, period combo,
			// aux label and aux combo in column 0, rows 0 to 3. Column 1 holds the generate button
			// in row 1 and the reload button in row 2.
			GridBagConstraints gridBagConstraintsMenu = new GridBagConstraints();
			gridBagConstraintsMenu.insets = new Insets(1,1,1,1);
			gridBagConstraintsMenu.anchor = GridBagConstraints.WEST;
			gridBagConstraintsMenu.fill = GridBagConstraints.NONE;
			gridBagConstraintsMenu.weightx = 1.0;
			gridBagConstraintsMenu.weighty = 1.0;
			gridBagConstraintsMenu.gridx = 0;
			gridBagConstraintsMenu.gridy = 0;

			filterPanel = new JPanel(new GridBagLayout());
			filterPanel.setMinimumSize(new Dimension(400, 80));
			filterPanel.setPreferredSize(new Dimension(300, 80));
			
			filterPanel.add(periodLabel, gridBagConstraintsMenu);
			gridBagConstraintsMenu.gridy = 1;
			filterPanel.add(getPeriodCombo(), gridBagConstraintsMenu);
			gridBagConstraintsMenu.gridy = 2;
			filterPanel.add(auxLabel, gridBagConstraintsMenu);
			gridBagConstraintsMenu.gridy = 3;
			filterPanel.add(getAuxCombo(), gridBagConstraintsMenu);
			gridBagConstraintsMenu.gridx =  1;
			gridBagConstraintsMenu.gridy =  1;
			// The generate button gets no horizontal weight, and weightx goes back to 1.0 for the
			// reload button.
			gridBagConstraintsMenu.weightx =  0;
			filterPanel.add(getGenerateButton(), gridBagConstraintsMenu);
			gridBagConstraintsMenu.weightx = 1.0;
			gridBagConstraintsMenu.gridy =  2;
			filterPanel.add(getReloadButton(), gridBagConstraintsMenu);
		}
		
		return filterPanel;
	}
	
	/**
	 * Removes every action listener except the one at index 0 of getActionListeners, then adds the
	 * new one, so after any call the button has at most two action listeners. Key listeners are
	 * never removed here, so each call adds one more. Needs generateButton to exist;
	 * getGenerateButton assigns the field before its own call here.
	 */
	public void setGenerateAction(ActionListener acao, KeyListener acaoTecla) {
		ActionListener[] listaListener = generateButton.getActionListeners();
		for (int i = 1; i < listaListener.length; i++) {
			generateButton.removeActionListener(listaListener[i]);
		}
		generateButton.addActionListener(acao);
		generateButton.addKeyListener(acaoTecla);
	}

	/**
	 * Same replacement rule as setGenerateAction, applied to reloadButton, which getReloadButton
	 * must already have created.
	 */
	public void setReloadAction(ActionListener acao, KeyListener acaoTecla) {
		ActionListener[] listaListener = reloadButton.getActionListeners();
		for (int i = 1; i < listaListener.length; i++) {
			reloadButton.removeActionListener(listaListener[i]);
		}
		reloadButton.addActionListener(acao);
		reloadButton.addKeyListener(acaoTecla);
	}

	/**
	 * Retorna o botao que deverá rodar o relatório
	 */
	private JButton getGenerateButton() {
		if (generateButton == null) {
			generateButton = new JButton();
			generateButton.setText("Gerar relatório");

			generateButton.setBounds(new Rectangle(253, 15, 105, 18));
			// On this first call the button has no listeners yet, so nothing is removed and only
			// the executeReport handlers are added.
			setGenerateAction(new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        try {
                            executeReport();
                        } catch (ExcecaoNegocio e) {
                            e.printStackTrace();
                            GerenciadorErros.getInstancia().tratarErro(e);

                        }

                    }
                }, new KeyAdapter() {

                    public void keyPressed(KeyEvent evento) {
                        // Enter arrives with '\n' as its key char, so pressing Enter while the
                        // button has focus runs the report just like a click.
                        if (evento.getKeyChar() == '\n') {
                            try {
                                executeReport();
                            } catch (ExcecaoNegocio e) {
                                e.printStackTrace();
                                GerenciadorErros.getInstancia().tratarErro(e);
                            }
                        }
                    }
			});
		}
		return generateButton;
	}

	/**
	 * Retorna a combo de dados referentes ao período de apuração
	 */
	protected JComboBox getPeriodCombo() {
		if (periodCombo == null) {
			periodCombo = new javax.swing.JComboBox<Object>();
			periodCombo.setEditable(false);
			periodCombo.setLocation(new Point(10, 15));
			periodCombo.setPreferredSize(new Dimension(32, 23));
			periodCombo.setSize(new Dimension(234, 23));

			// Quando o combo adquiri foco...
			periodCombo.addFocusListener(new java.awt.event.FocusAdapter() {
				public void focusGained(java.awt.event.FocusEvent e) {
					try {
						onPeriodFocus(e);
					} catch (ExcecaoNegocio e1) {
						e1.printStackTrace();
					}
				}
			});

		}
		return periodCombo;
	}
	
	/**
	 * Retorna a combo auxiliar. A idéia é que ela seja utilizada livremente em excução para os parâmetros do relatório específico, seja ele qual for
	 */
	protected JComboBox getAuxCombo() {
		if (auxCombo == null) {
			auxCombo = new javax.swing.JComboBox<Object>();
			auxCombo.setEditable(false);
			auxCombo.setLocation(new Point(10, 15));
			auxCombo.setPreferredSize(new Dimension(32, 23));
			auxCombo.setSize(new Dimension(234, 23));

			// Quando o combo adquiri foco...
			auxCombo.addFocusListener(new java.awt.event.FocusAdapter() {
				public void focusGained(java.awt.event.FocusEvent e) {
					try {
						onAuxFocus(e);
					} catch (ExcecaoNegocio e1) {
						e1.printStackTrace();
					}
				}
			});

		}
		return auxCombo;
	}

	public abstract void onPeriodFocus(FocusEvent evento) throws ExcecaoNegocio;
	public abstract void onAuxFocus(FocusEvent evento) throws ExcecaoNegocio;
	
	
	public int getPeriodCount() {
		return getPeriodCombo().getItemCount();
	}
	
	public int getAuxCount() {
		return getAuxCombo().getItemCount();
	}
	
	/**
	 * Puts a PainelRelatorio for the given print into the report area, with the viewer's own
	 * reload action wired to reloadReport, and hides the separate reload button. A null print
	 * instead leaves an empty panel and shows the reload button and the filter panel. When a print
	 * is given, the filter panel's visibility is left as it was.
	 */
	protected void showReport (net.sf.jasperreports.engine.JasperPrint jasperPrint) {
	    GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
        gridBagConstraintsRelatorio.insets = new Insets(1,1,1,1);
        gridBagConstraintsRelatorio.gridy = 0;
        gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
        gridBagConstraintsRelatorio.gridwidth = 2;
        gridBagConstraintsRelatorio.weightx = 1.0;
        gridBagConstraintsRelatorio.weighty = 1.0;
        gridBagConstraintsRelatorio.gridx = 0;
	    // Old content has to go before the new component is added, because both would otherwise
	    // occupy grid cell 0,0 of the report area.
	    clearReportContent();	
        PainelRelatorio painelJasperPrintViewer = null;
        if (jasperPrint != null) {
            painelJasperPrintViewer = new PainelRelatorio(jasperPrint);
            painelJasperPrintViewer.setAcaoRecarregar(new ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            reloadReport();
                        }
                    },
                    new KeyAdapter() {
                        public void keyPressed(KeyEvent evento) {
                            if (evento.getKeyChar() == '\n') {
                                reloadReport();
                            }
                        }
                    });
            reportArea.add(painelJasperPrintViewer, gridBagConstraintsRelatorio);
            getReloadButton().setVisible(false);
        } else {
            reportArea.add(new JPanel(), gridBagConstraintsRelatorio);
            getReloadButton().setVisible(true);
            getFilterPanel().setVisible(true);                
        }
        
    	reportArea.validate();
    	reportArea.repaint();
	}	
	
	/**
	 * Generates the report with progress sent to getProgressTarget, then shows the result in the
	 * report area. A failure caused by ExcecaoCancelamento is shown as a warning, reopens the
	 * filters and returns without touching the report area. Any other ExcecaoGeracaoRelatorio is
	 * rethrown.
	 */
	protected void runReport(GeradorRelatorio relatorio, EstadoTarefa enumRelatoriosTitulosExibido) {
	    relatorio.setProgresso(getProgressTarget());
	    net.sf.jasperreports.engine.JasperPrint jasperPrint = null;
	    try {
            jasperPrint = relatorio.gerar();
            // The print is kept on the report kind only when it has at least one page.
            if (jasperPrint.getPages().size() != 0) {
                enumRelatoriosTitulosExibido.setJasperPrint(jasperPrint);
            }
        } catch (ExcecaoGeracaoRelatorio e) {
            if (e.getCause() instanceof ExcecaoCancelamento) {
                GerenciadorErros.getInstancia().avisar(e);
                getReloadButton().setVisible(true);
                getFilterPanel().setVisible(true);
                return;
            } else {
                // runReport declares no throws clause, so this rethrow compiles only because
                // ExcecaoGeracaoRelatorio is unchecked.
                throw e;
            }
        }
	        
        PainelRelatorio painelJasperPrintViewer = null;
        // The viewer is built when possuiRegistros is true, independently of the page-count test
        // above. The page-count test decides only whether the print is stored on
        // enumRelatoriosTitulosExibido.
        if (relatorio.possuiRegistros()) {                                    
            // jasperPrint is non-null here, since getPages was already called on it above.
            painelJasperPrintViewer = new PainelRelatorio(jasperPrint);
            painelJasperPrintViewer.setAcaoRecarregar(new ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            reloadReport();                   
                        }
                    },
                    new KeyAdapter() {
                        public void keyPressed(KeyEvent evento) {
                            if (evento.getKeyChar() == '\n') { 
                                reloadReport();
                            }
                        }
                    });
        }
    	    	
    		GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
            gridBagConstraintsRelatorio.insets = new Insets(1,1,1,1);
            gridBagConstraintsRelatorio.gridy = 0;
            gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
            gridBagConstraintsRelatorio.gridwidth = 2;
            gridBagConstraintsRelatorio.weightx = 1.0;
            gridBagConstraintsRelatorio.weighty = 1.0;
            gridBagConstraintsRelatorio.gridx = 0;
	    	// The area is cleared only now, after generation has succeeded, so a cancelled run
	    	// keeps whatever was shown before.
	    	clearReportContent();	

	    	if (painelJasperPrintViewer == null) {
            	reportArea.add(new JPanel(), gridBagConstraintsRelatorio);
            	getReloadButton().setVisible(true);
            	getFilterPanel().setVisible(true);		    	    
	    	    // The warning ends with the text the title panel's getTitulo returns, after a line
	    	    // break.
	    	    GerenciadorMensagens.getInstancia().exibirAviso("Não há registros para serem exibidos. \n Relatório: " + getTitlePanel().getTitulo());
	    	} else {
            	getReloadButton().setVisible(false);
	    	    reportArea.add(painelJasperPrintViewer, gridBagConstraintsRelatorio);
	    	}
	    	
	    	reportArea.validate();
	    	reportArea.repaint();
	}

	/**
	 * Gives the same result as showReport(null): an empty panel in the report area, with the
	 * reload button and the filter panel visible.
	 */
	public void showBlankReport() {
	    GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
        gridBagConstraintsRelatorio.insets = new Insets(1,1,1,1);
        gridBagConstraintsRelatorio.gridy = 0;
        gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
        gridBagConstraintsRelatorio.gridwidth = 2;
        gridBagConstraintsRelatorio.weightx = 1.0;
        gridBagConstraintsRelatorio.weighty = 1.0;
        gridBagConstraintsRelatorio.gridx = 0;
        clearReportContent();
        reportArea.add(new JPanel(), gridBagConstraintsRelatorio);
        getReloadButton().setVisible(true);
        getFilterPanel().setVisible(true);           
        reportArea.validate();
        reportArea.repaint(); 
	}
	
	
	/**
	 * Retorna o indice do combo selecionado no periodo
	 */
	protected int getPeriodIndex() {
		// Returns -1 when no item is selected, as JComboBox does.
		return getPeriodCombo().getSelectedIndex();
	}

	/**
	 * Retorna o indice do combo auxiliar selecionado
	 */
	protected int getAuxIndex() {
		return getAuxCombo().getSelectedIndex();
	}

	
	/**
	 * Remove o conteúdo da área do relatório
	 */
	protected void clearReportContent() {
		// Requires reportArea to exist, which construction guarantees; validate and repaint make
		// the emptied area show at once.
		reportArea.removeAll();
    	reportArea.validate();
    	reportArea.repaint();
	}
	
	/**
	 * runReport passes whatever this returns to the generator's setProgresso before calling gerar.
	 */
	protected abstract IMostrarProgresso getProgressTarget();

	/**
	 * Executa relatório. Ação para quando o usuário clicar no botão Gerar relatório
	 * 
	 */
	protected abstract void executeReport() throws ExcecaoNegocio;

	/**
	 * Ação executada pelos botões de recarregar
	 * 
	 */
	protected abstract void reloadReport();

	/**
	 * Retorna botao que recarrega os dados
	 */
	private javax.swing.JButton getReloadButton() {
		// Starts hidden, and showReport, runReport and showBlankReport decide when it appears. The
		// icon comes from the absolute classpath resource /icones/icones_sped/reload.GIF.
		if (reloadButton == null) {
			reloadButton = new javax.swing.JButton();
			reloadButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icones/icones_sped/reload.GIF")));
			reloadButton.setActionCommand("");
			reloadButton.setLocation(new Point(363, 13));
			reloadButton.setSize(new Dimension(24, 24));
			reloadButton.setToolTipText("Recarregar");
			reloadButton.setText("");
			reloadButton.setVisible(false);
			
			setReloadAction(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					reloadReport();					
					
					}

			}, new KeyAdapter() {
				public void keyPressed(KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						reloadReport();
					}
				}
			});
		}
		return reloadButton;
	}

	
	/**
	 * getFilterPanel is called only for its side effect of creating the labels, so the text can be
	 * set at any time after construction.
	 */
	protected void setPeriodLabel(String tit) {
		getFilterPanel();
		periodLabel.setText(tit);
	}
	
	protected void setAuxLabel(String tit) {
		getFilterPanel();
		auxLabel.setText(tit);
	}

	
	protected String getPeriodCode() {	
		String codigo = (String) getPeriodCombo().getItemAt(getPeriodIndex());
		if (codigo.equalsIgnoreCase("TODOS")) {
			codigo = "%";
		} else {
			codigo = codigo.split("[-]")[0].trim();
		}
		return codigo;
		
	}
		
	/**
	 * Applies the same conversion as getPeriodCode to the auxiliary combo's selection.
	 */
	protected String getAuxCode() {	
		String codigo = (String) getAuxCombo().getItemAt(getAuxIndex());
		if (codigo.equalsIgnoreCase("TODOS")) {
			codigo = "%";
		} else {
			codigo = codigo.split("[-]")[0].trim();
		}
		return codigo;

		
	}

}
