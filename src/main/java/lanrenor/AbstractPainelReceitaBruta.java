/*
 * Builds an abstract Swing panel where the user picks either an economic activity code or an
 * establishment (CNPJ and name) from a combo box, then sees a gross-revenue report view for that
 * choice. The constructor stores the bookkeeping in a static field and creates the report
 * generator. It then builds a filter row, a content area and a close bar, and empties the
 * platform's panel area. The combo is filled from the generator when the filter row is first
 * built, so the generator must exist before the layout is made. Gerar collects the chosen entries,
 * asks the generator for a view and places it in painelConteudo. Subclasses supply focus handling,
 * the progress monitor and reinicializar, which the reload buttons call.
 */
package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Painel generico para geração da tela correspondente aos relatórios de receita bruta
 * por Estabelecimento e por Atividades, Produtos e Serviços
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public abstract class AbstractPainelReceitaBruta extends TitledContainerPanel  {

	// Persistence given to the constructor; the same object is also handed to geradorRelatorio.
	protected IPersistencia persistencia;
	private static final long serialVersionUID = 1L;
    private String titulo;
    private String subtitulo;
	// Built once and kept; each display method removes its children and adds one new child instead
	// of replacing the panel.
	protected JPanel painelConteudo = null;
	private JPanel painelFiltro = null;
	private JButton botaoGerar = null;
	private JPanel painelFechar;
	private JButton botaoFechar;
	private JComboBox comboEstabelecimento = null;
	private JLabel rotuloFiltro = null;
	private JButton botaoRecarregar = null;
	public static String mensagemErroParametros = "Erro ao carregar paramentros para pesquisa.";
	// Static, so each new panel replaces the bookkeeping every instance sees; the combo query and
	// gerarRelatorio both read it here.
	public static Escrituracao escrituracao;

	// Built from the constructor's persistence and the controller's header and footer parameter.
	protected GeradorRelatorioReceitaBruta geradorRelatorio;
	// Only the exact string "porEstabelecimento" selects activity-code mode; any other value
	// selects establishment mode.
	private String tipoRelatorio;
	
	public AbstractPainelReceitaBruta(Escrituracao escrituracao, IPersistencia persistenciaEscrituracao, ControladorRelatorios controleGerarRelatorio, String tipoDeRelatorio) {
		AbstractPainelReceitaBruta.escrituracao = escrituracao;
		this.persistencia = persistenciaEscrituracao;
		this.tipoRelatorio = tipoDeRelatorio;
	    this.titulo = "Contribuição Sobre o Valor da Receita Bruta";
	    this.subtitulo = tipoDeRelatorio.equals("porEstabelecimento") ? "Demonstração por Estabelecimento" : "Demonstração por Atividades, Produtos e Serviços";
		
	    // Must be created before montarLayout, because building the filter row fills the combo
	    // through this generator.
	    geradorRelatorio = new GeradorRelatorioReceitaBruta(persistenciaEscrituracao, controleGerarRelatorio.getParametroCabecalhoRodape());
		this.montarLayout();
		
		// montarLayout hides the filter row as its last layout step, so it is shown again here
		// once the layout is done.
		this.getPainelFiltro().setVisible(true);
		
		// Empties the platform's panel area only after the panel is fully built.
		this.limparAreaPaineis();
		
	}
	
	/**
	 * Remove todos os componentes da área de exibição do painel pricipal da Plataforma PPGD
	 */
	private void limparAreaPaineis() {
		Container areaPaineis = PlataformaPPGD.getPlataforma().getAreaPaineis();
		areaPaineis.removeAll();
		// Without validate and repaint, the removed components would stay laid out and drawn until
		// the next layout pass.
		areaPaineis.validate();
		areaPaineis.repaint();
	}
	
	/**
	 * Monta o layout do painel.
	 */
	private void montarLayout(){
		
		// Filter row: grid row 1, two columns wide, with no weight, so it keeps its preferred
		// height.
		GridBagConstraints constraintsPnlFiltro = new GridBagConstraints();
		constraintsPnlFiltro.gridx = 0;
		constraintsPnlFiltro.gridwidth = 2;
		constraintsPnlFiltro.insets = new Insets(5, 5, 5, 5);
		constraintsPnlFiltro.fill = GridBagConstraints.BOTH;
		constraintsPnlFiltro.gridy = 1;
		
		GridBagConstraints constraintsPnlRelatorio = new GridBagConstraints();
		constraintsPnlRelatorio.fill = GridBagConstraints.BOTH;
		constraintsPnlRelatorio.insets = new Insets(5, 5, 5, 5);
		constraintsPnlRelatorio.gridy = 3;
		constraintsPnlRelatorio.weightx = 1.0;
		constraintsPnlRelatorio.weighty = 1.0;
		constraintsPnlRelatorio.gridx = 0;
		
		GridBagConstraints constraintsPnlRodape = new GridBagConstraints();
		constraintsPnlRodape.gridx = 0;
		constraintsPnlRodape.weightx = 1.0;
		constraintsPnlRodape.fill = GridBagConstraints.HORIZONTAL;
		constraintsPnlRodape.insets = new Insets(5, 5, 5, 5);
		constraintsPnlRodape.gridy = 4;
		this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		// setSize gives the initial bounds, while the narrower preferred size of 425 by 505 is
		// what the parent's layout manager asks for.
		this.setSize(new Dimension(438, 505));
		this.setPreferredSize(new Dimension(425, 505));
		// The content panel is the only row given vertical weight; the close panel goes below it.
		this.add(this.getPainelConteudo(), constraintsPnlRelatorio);
		
		// This first call to getPainelFiltro creates the label, both buttons and the combo, which
		// runs the persistence query.
		this.add(this.getPainelFiltro(), constraintsPnlFiltro);
		
		GridBagConstraints constraintsPnlFechar = new GridBagConstraints();
		constraintsPnlFechar.gridx = 0;
		constraintsPnlFechar.fill = GridBagConstraints.HORIZONTAL;
		constraintsPnlFechar.weightx = 1.0;
		constraintsPnlFechar.insets = new Insets(5, 10, 10, 10);
		// Row 4 with horizontal fill only, so the close bar stretches in width but keeps its
		// height.
		constraintsPnlFechar.gridy = 4;
		this.add(getPainelFechar(), constraintsPnlFechar);
		this.getPainelFiltro().setVisible(false);
		
		// configurarCabecalho sets placeholder title texts; the two lines below overwrite them
		// with the real texts in upper case.
		this.configurarCabecalho();
		this.getTitlePanel().setTitulo(titulo.toUpperCase());
		this.getTitlePanel().setSubtitulo(subtitulo.toUpperCase());
	}
	
	/**
	 * Painel que contém o botão Fechar
	 */
	private JPanel getPainelFechar() {
		if (painelFechar == null) {
			GridBagConstraints constraintsBtnFechar = new GridBagConstraints();
			constraintsBtnFechar.insets = new Insets(10, 10, 10, 10);
			painelFechar = new JPanel();
			painelFechar.setLayout(new GridBagLayout());
			painelFechar.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			// Default constraints carry no weight and a centre anchor, so the button sits centred
			// in the bordered panel.
			painelFechar.add(getBotaoFechar(), constraintsBtnFechar);
		}
		return painelFechar;
	}
	
	/**
	 * Botão Fechar a tela
	 */
	private JButton getBotaoFechar() {
		if (botaoFechar == null) {
			botaoFechar = new JButton();
			botaoFechar.setText("Fechar");
			botaoFechar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Removes every component from the platform's panel area, not just this panel.
					PlataformaPPGD.getPlataforma().getAreaPaineis().removeAll();
					// The area is redrawn at once through update with its current Graphics,
					// instead of the validate and repaint used in limparAreaPaineis.
					PlataformaPPGD.getPlataforma().getAreaPaineis().update(PlataformaPPGD.getPlataforma().getAreaPaineis().getGraphics());
				}
			});
		}
		return botaoFechar;
	}
	
	
	/**
	 * Atualiza o cabeçalho do painel.
	 */
	private void configurarCabecalho() {
		
		// updateInsets must run before getTitlePanel() is used for the placeholder text.
		this.updateInsets(new Insets(5, 5, 5, 5));
		// Placeholders that montarLayout replaces right after this method returns; the preferred
		// and minimum sizes both fix the header height at 50.
		this.getTitlePanel().setTitulo("VISUALIZAR VISUALIZAR VISUALIZAR VISUALIZAR VISUALIZAR");
		this.getTitlePanel().setPreferredSize(new Dimension(472, 50));
		this.getTitlePanel().setMinimumSize(new Dimension(430, 50));
		this.getTitlePanel().setSubtitulo("Genérico");
	}
	
	/**
	 * Painel onde será exibido o relatório em acordo com os filtros utilizados
	 */
	protected JPanel getPainelConteudo() {
		if (painelConteudo == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(1, 1, 1, 1);
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;

			// Uses a GridBagLayout and a one-pixel black border; the display methods later put one
			// child at cell (0,0) with full weight.
			painelConteudo = new JPanel();
			painelConteudo.setLayout(new GridBagLayout());
			painelConteudo.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		}
		return painelConteudo;
	}
	
	// Does nothing in this class.
	public void aoCarregar(){
		
	}

	/**
	 * Oculta os componentes desnecessários na sua execução.
	 * 
	 */
	protected void ocultarComponentes() {
		
		// Only the reload button is left in the filter row, moved to the left edge at (10, 13).
		// Once the row itself is shown again, that button is all it displays.
		this.getComboEstabelecimento().setVisible(false);
		this.getBotaoGerar().setVisible(false);
		// Read directly instead of through a getter, so getPainelFiltro must already have run; the
		// constructor ensures this through montarLayout.
		rotuloFiltro.setVisible(false);
		this.getBotaoRecarregar().setLocation(new Point(10, 13));
		this.getPainelFiltro().setVisible(false);
	}

	/**
	 * Painel que contém o filtro do relatório que será exibido
	 */
	private JPanel getPainelFiltro() {
		if (painelFiltro == null) {
			
			rotuloFiltro = new JLabel();
			rotuloFiltro.setBounds(new Rectangle(12, 0, 350, 14));
			rotuloFiltro.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			rotuloFiltro.setFont(new Font("Tahoma", Font.BOLD, 11));
			// Matches the combo's items: activity-code mode lists activity codes and every other
			// mode lists establishments.
			rotuloFiltro.setText(tipoRelatorio.equals("porEstabelecimento") ? "Código de Atividade:" : "Estabelecimento:");
			
			painelFiltro = new JPanel();
			// Null layout, so each child is placed by the bounds or location and size set in its
			// own getter.
			painelFiltro.setLayout(null);
			painelFiltro.setMinimumSize(new Dimension(400, 37));
			painelFiltro.setPreferredSize(new Dimension(300, 37));
			painelFiltro.add(getComboEstabelecimento(), null);
			painelFiltro.add(rotuloFiltro, null);
			painelFiltro.add(getBotaoGerar(), null);
			painelFiltro.add(getBotaoRecarregar(), null); 
		}
		return painelFiltro;
	}
	
	/**
	 * Define as açoes para o click no botão Gerar Relatório
	 * @param acao
	 * @param acaoTecla
	 */
	public void definirAcaoGerar(ActionListener acao, KeyListener acaoTecla) {
		// botaoGerar must already exist; getBotaoGerar assigns it before calling this method.
		ActionListener[] listaListener = botaoGerar.getActionListeners();

		// The loop starts at index 1, so it keeps whichever listener getActionListeners reports at
		// index 0 and removes the rest before acao is added. With three listeners registered, for
		// example, two are removed.
		for (int i = 1; i < listaListener.length; i++) {
			botaoGerar.removeActionListener(listaListener[i]);
		}

		botaoGerar.addActionListener(acao);
		// Key listeners are added without removing earlier ones, so each call adds one more.
		botaoGerar.addKeyListener(acaoTecla);
	}
	
	/**
	 * Define as açoes para o click no botão Recarregar
	 * @param acao
	 * @param acaoTecla
	 */
	public void definirAcaoRecarregar(ActionListener acao, KeyListener acaoTecla) {
		ActionListener[] listaListener = botaoRecarregar.getActionListeners();

		// Same listener replacement as definirAcaoGerar, applied to the reload button.
		for (int i = 1; i < listaListener.length; i++) {
			botaoRecarregar.removeActionListener(listaListener[i]);
		}

		botaoRecarregar.addActionListener(acao);
		botaoRecarregar.addKeyListener(acaoTecla);
	}
	
	
	private JButton getBotaoGerar() {
		if (botaoGerar == null) {
			botaoGerar = new JButton();
			botaoGerar.setText("Gerar relatório");
			botaoGerar.setBounds(new Rectangle(253, 15, 105, 18));
			// Moves the button to x 350 while keeping the 105 by 18 size set just above.
			botaoGerar.setLocation(new Point(350, 15));
			// A click and an Enter key press both run gerarRelatorio, and any exception goes to
			// GerenciadorErros instead of escaping the listener.
			this.definirAcaoGerar(new ActionListener() {
				public void actionPerformed(final ActionEvent evt) {
					try {
						gerarRelatorio();
					} catch (Exception e) {
						GerenciadorErros.getInstancia().tratarErro(e);
					}
				}
			}, new KeyAdapter() {
				public void keyPressed(KeyEvent evento) {
					// Enter is reported as a newline key character, so any other key is ignored.
					if (evento.getKeyChar() == '\n') {
						try {
							gerarRelatorio();
						} catch (Exception e) {
							GerenciadorErros.getInstancia().tratarErro(e);
						}
					}
				}
			});
		}

		return botaoGerar;
	}
	
	/**
	 * Combo Box para seleção dos empresas participantes do relatório
	 */
	private JComboBox getComboEstabelecimento() {
		if (comboEstabelecimento == null) {
			comboEstabelecimento = new JComboBox<String>();

			comboEstabelecimento.setEditable(false);
			comboEstabelecimento.setLocation(new Point(10, 15));
			comboEstabelecimento.setPreferredSize(new Dimension(330, 23));
			comboEstabelecimento.setSize(new Dimension(330, 23));
			
			// Focus handling goes to the subclass's aoGanharFoco; a business exception from it is
			// only printed.
			comboEstabelecimento.addFocusListener(new FocusAdapter() {
				public void focusGained(final FocusEvent e) {
					try {
						aoGanharFoco(e);
					} catch (ExcecaoNegocio e1) {
						e1.printStackTrace();
					}
				}
			});
			
			// Adding the first item to the empty model also selects it, so getSelectedItem has a
			// value when gerarRelatorio first runs.
			comboEstabelecimento.addItem("TODOS");
			IIteradorRegistro registros = null;
			try {
				
				// Activity-code mode queries activities and every other mode queries
				// establishments, both for the static escrituracao.
				registros = tipoRelatorio.equals("porEstabelecimento") ? 
						geradorRelatorio.consultarAtividades(escrituracao) :
						geradorRelatorio.consultarEstabelecimentos(escrituracao);
			
				// Activity rows add their COD_ATIV_ECON text; establishment rows add "CNPJ -
				// NOME", so a row with CNPJ X and NOME Y shows as "X - Y".
				for (Registro registro : registros) {
					comboEstabelecimento.addItem
						(tipoRelatorio.equals("porEstabelecimento") ? 
								registro.getCampo("COD_ATIV_ECON").toString() :
								registro.getCampo("CNPJ").toString() + " - " + registro.getCampo("NOME"));
				}

			} catch (ExcecaoAcessoPersistencia e) {
				e.printStackTrace();
				GerenciadorErros.getInstancia().tratarErro(e);
			} finally {
				// Once opened, the iterator is closed on every path; a failure to close is
				// converted and thrown, which replaces any exception already in flight from the
				// try block.
				if (registros != null) {
					try {
						registros.fechar();
					} catch (ExcecaoAcessoPersistencia e1) {
						throw ConversorExcecao.converter(e1);
					}
				}
			}
		}
		return comboEstabelecimento;
	}

	// Called each time the combo gains focus; an ExcecaoNegocio it throws is printed by the focus
	// listener.
	public abstract void aoGanharFoco(final FocusEvent e)	throws ExcecaoNegocio;
	
	/**
	 * Retorna a quantidade de empresas participantes do relatório.
	 */
	public int getQuantidadeItens() {
		return this.getComboEstabelecimento().getItemCount();
	}
	
	/**
	 * Exibe o relátorio
	 * @param jasperPrint
	 */
	protected void exibirRelatorio(JasperPrint jasperPrint) {
		GridBagConstraints gridBagConstraintsRelatorio = new java.awt.GridBagConstraints();
		gridBagConstraintsRelatorio.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraintsRelatorio.gridy = 0;
		gridBagConstraintsRelatorio.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraintsRelatorio.gridwidth = 2;
		gridBagConstraintsRelatorio.weightx = 1.0;
		gridBagConstraintsRelatorio.weighty = 1.0;
		gridBagConstraintsRelatorio.gridx = 0;
		
		// The old content is removed first, so the new view does not stack with the previous one
		// in the same cell.
		this.limparPainelConteudo();
		
		PainelRelatorio painelJasperPrintViewer = null;
		// A non-null print gets a viewer whose own reload action calls reinicializar, and this
		// panel's reload button is hidden. A null print gets an empty placeholder with the filter
		// row and reload button shown.
		if (jasperPrint != null) {
			painelJasperPrintViewer = new PainelRelatorio(jasperPrint);
			painelJasperPrintViewer.setAcaoRecarregar(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					reinicializar();
				}
			}, new KeyAdapter() {
				public void keyPressed(KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						reinicializar();
					}
				}
			});
			
			painelConteudo.add(painelJasperPrintViewer, gridBagConstraintsRelatorio);
			this.getBotaoRecarregar().setVisible(false);
		} else {
			JPanel painelVazio = new JPanel();
			painelConteudo.add(painelVazio, gridBagConstraintsRelatorio);

			this.getBotaoRecarregar().setVisible(true);
			this.getPainelFiltro().setVisible(true);
		}
		painelConteudo.validate();
		painelConteudo.repaint();
	}
	
	/**
	 * Gera o relatório e exibe o resultado no painel de conteúdo.
	 * @param relatorio
	 * @param tipoExibicao
	 */
	protected void executarRelatorio(GeradorRelatorio relatorio, EstadoTarefa tipoExibicao) {
		// The subclass's monitor is attached before gerar runs, so generation can report progress
		// to it.
		relatorio.setProgresso(this.criarMonitorProgresso());
		JasperPrint jasperPrint = null;
		try {
			jasperPrint = relatorio.gerar();

			// Only a print with at least one page is stored in tipoExibicao; possuiRegistros below
			// decides what is shown.
			if (jasperPrint.getPages().size() != 0) {

				tipoExibicao.setJasperPrint(jasperPrint);
			}
		} catch (ExcecaoGeracaoRelatorio e) {
			// se tiver alguma exceção de cancelamento ao gerar relatório, tem-se
			// um aviso sendo exibido e não uma geração com problema
			if (e.getCause() instanceof ExcecaoCancelamento) {
				GerenciadorErros.getInstancia().avisar(e);

				// The filter row and reload button come back and the method returns, leaving the
				// content panel as it was.
				this.getBotaoRecarregar().setVisible(true);
				this.getPainelFiltro().setVisible(true);
				
				return;
			} else {
				// Any other generation failure reaches the caller unchanged.
				throw e;
			}
		}
		PainelRelatorio painelJasperPrintViewer = null;
		// possuiRegistros, not the page count, chooses between the viewer and the empty
		// placeholder.
		if (relatorio.possuiRegistros()) {
			painelJasperPrintViewer = new PainelRelatorio(jasperPrint);

			painelJasperPrintViewer.setAcaoRecarregar(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					reinicializar();
				}
			}, new KeyAdapter() {
				public void keyPressed(KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						reinicializar();
					}
				}
			});

		}

		java.awt.GridBagConstraints gridBagConstraintsRelatorio = new java.awt.GridBagConstraints();
		gridBagConstraintsRelatorio.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraintsRelatorio.gridy = 0;
		gridBagConstraintsRelatorio.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraintsRelatorio.gridwidth = 2;
		gridBagConstraintsRelatorio.weightx = 1.0;
		gridBagConstraintsRelatorio.weighty = 1.0;
		gridBagConstraintsRelatorio.gridx = 0;

		this.limparPainelConteudo();

		// With no records, an empty panel fills the cell, the filter row returns, and a warning
		// naming the current title is shown.
		if (painelJasperPrintViewer == null) {

			JPanel painelVazio = new JPanel();
			painelConteudo.add(painelVazio, gridBagConstraintsRelatorio);

			this.getBotaoRecarregar().setVisible(true);
			this.getPainelFiltro().setVisible(true);

			GerenciadorMensagens.getInstancia().exibirAviso("Não há registros para serem exibidos. \n Relatório: " + this.getTitlePanel().getTitulo());
		} else {
			// The viewer has its own reload action, so this panel's reload button is hidden while
			// a report is on screen.
			this.getBotaoRecarregar().setVisible(false);
			painelConteudo.add(painelJasperPrintViewer, gridBagConstraintsRelatorio);
		}
		painelConteudo.validate();
		painelConteudo.repaint();
	}
	
	/**
	 * Exibe o painel de conteúdo vazio, com o filtro visível.
	 */
	public void exibirPainelVazio() {
		java.awt.GridBagConstraints gridBagConstraintsRelatorio = new java.awt.GridBagConstraints();
		gridBagConstraintsRelatorio.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraintsRelatorio.gridy = 0;
		gridBagConstraintsRelatorio.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraintsRelatorio.gridwidth = 2;
		gridBagConstraintsRelatorio.weightx = 1.0;
		gridBagConstraintsRelatorio.weighty = 1.0;
		gridBagConstraintsRelatorio.gridx = 0;
		
		this.limparPainelConteudo();
		
		JPanel painelVazio = new JPanel();
		painelConteudo.add(painelVazio, gridBagConstraintsRelatorio);

		this.getBotaoRecarregar().setVisible(true);
		this.getPainelFiltro().setVisible(true);
		
		painelConteudo.validate();
		painelConteudo.repaint();
	}
	
	/**
	 * Obtém o índice do item selecionado.
	 */
	protected int getIndiceSelecionado() {
		return this.getComboEstabelecimento().getSelectedIndex();
	}
	
	/**
	 * Retira o relatório atualmente exibido da área de pré-visualização, para dar lugar a outro.
	 * Reinicia a área livre neste componente, preparada para ser utilizada por outro relatório.
	 */
	protected void limparPainelConteudo() {
		painelConteudo.removeAll();
		painelConteudo.validate();
		painelConteudo.repaint();
	}
	
	// Supplies the monitor that executarRelatorio attaches to each generator before running it.
	protected abstract  IMostrarProgresso criarMonitorProgresso();
	
	/**
	 * Método que executa a ação do botão Gerar Relatório
	 * @throws ExcecaoNegocio 
	 * @throws ExcecaoAplicacao 
	 * @throws ExcecaoAcessoPersistencia 
	 * @throws JRException 
	 * @throws FileNotFoundException 
	 */
	void gerarRelatorio() throws ExcecaoNegocio, FileNotFoundException, JRException, ExcecaoAcessoPersistencia, ExcecaoAplicacao {
		
		List<String> estabelecimentosSelecionados = new ArrayList<String>();
		if (comboEstabelecimento.getSelectedItem().toString().startsWith("TODOS")) { 
			for (int i = 1; i < comboEstabelecimento.getItemCount(); i++){
				estabelecimentosSelecionados.add(comboEstabelecimento.getItemAt(i).toString());
			}
		} else { 
			// The whole displayed text is passed, so in establishment mode it is the full "CNPJ -
			// NOME" string and in the other mode an activity code.
			String cnpjSelecionado = comboEstabelecimento.getSelectedItem().toString();
			estabelecimentosSelecionados.add(cnpjSelecionado);
		}
		
		// The generator receives the texts, the static bookkeeping and the mode;
		// exibirVisualizacao shows a warning if the result is null.
		RelatorioVisualizacao visualizacao = geradorRelatorio.gerarVisualizacao(estabelecimentosSelecionados, escrituracao, tipoRelatorio);
		this.exibirVisualizacao(visualizacao, EstadoTarefa.RECEITA_BRUTA);
		
	}
	
	/**
	 * Reinicializa o painel.
	 */
	protected abstract void reinicializar();

	/**
	 * Botão Recarregar
	 */
	private JButton getBotaoRecarregar() {
		if (botaoRecarregar == null) {
			botaoRecarregar = new JButton();
			// The icon is loaded from the classpath, and the button starts hidden until a display
			// method or a cancellation shows it.
			botaoRecarregar.setIcon(new ImageIcon(getClass().getResource("/icones/icones_sped/reload.GIF")));
			botaoRecarregar.setActionCommand("");
			botaoRecarregar.setLocation(new Point(363, 13));
			botaoRecarregar.setSize(new Dimension(24, 24));
			botaoRecarregar.setToolTipText("Recarregar");
			botaoRecarregar.setText("");
			botaoRecarregar.setVisible(false);
			this.definirAcaoRecarregar(new ActionListener() {
				public void actionPerformed(final ActionEvent evt) {
					reinicializar();
				}
			}, new KeyAdapter() {
				public void keyPressed(KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						reinicializar();
					}
				}
			});
		}
		return botaoRecarregar;
	}
	
	
	// Uses the same placement as exibirRelatorio, but the view itself is added as the content
	// component; tipoExibicao is not read here.
	protected void exibirVisualizacao(RelatorioVisualizacao visualizacao, EstadoTarefa tipoExibicao) {
		
		GridBagConstraints gridBagConstraintsRelatorio = new java.awt.GridBagConstraints();
		gridBagConstraintsRelatorio.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraintsRelatorio.gridy = 0;
		gridBagConstraintsRelatorio.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraintsRelatorio.gridwidth = 2;
		gridBagConstraintsRelatorio.weightx = 1.0;
		gridBagConstraintsRelatorio.weighty = 1.0;
		gridBagConstraintsRelatorio.gridx = 0;

		this.limparPainelConteudo();

		// A null view leaves an empty panel in the cell, brings back the filter row and reload
		// button, and shows a warning with the title.
		if (visualizacao == null) {

			JPanel painelVazio = new JPanel();
			painelConteudo.add(painelVazio, gridBagConstraintsRelatorio);

			this.getBotaoRecarregar().setVisible(true);
			this.getPainelFiltro().setVisible(true);

			GerenciadorMensagens.getInstancia().exibirAviso("Não há registros para serem exibidos. \n Relatório: " + this.getTitlePanel().getTitulo());
		} else {
			this.getBotaoRecarregar().setVisible(false);
			painelConteudo.add(visualizacao, gridBagConstraintsRelatorio);
		}
		painelConteudo.validate();
		painelConteudo.repaint();
		
	}
}
