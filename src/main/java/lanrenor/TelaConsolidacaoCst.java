/*
 * Abstract Swing panel that shows a consolidation report by CST for an escrituracao, filtered by
 * establishment. The constructor keeps the escrituracao in a static field shared by all instances
 * and loads header and footer data through ControladorRelatorios. It then builds a
 * GeradorRelatorios and lays out a data panel, an establishment bar (combo, generate button,
 * reload button) and a close button. Generating collects the chosen combo labels, asks the
 * generator for a report and places its viewer in the data panel. Subclasses supply the progress
 * display, reload behaviour and combo focus handling. Each display routine clears the data panel
 * before adding either a viewer or a blank panel.
 */
package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.relatorios.controle.ControladorRelatorios;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import com.google.inject.Inject;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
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

public abstract class TelaConsolidacaoCst extends TitledContainerPanel {


	/**
	 * Marked for injection but also assigned from the constructor argument.
	 */
	@Inject
	protected IPersistencia persistencia;

	private static final long serialVersionUID = 1L;

	/**
	 * Set on the title panel in upper case and as the help description; that description later
	 * appears in the "no records" warning.
	 */
	private String titulo = "Visualizar Registros Fiscais - Consolidação das Operações por CST";

	protected JPanel painelDados = null;
	private JPanel painelEstabelecimento = null;
	private JButton botaoGerar = null;
	private JPanel painelFechar;
	private JButton botaoFechar;
	private JComboBox comboEstabelecimentos = null;
	private JLabel labelEstabelecimentos = null;
	private JButton botaoRecarregar = null;
	public static String MENSAGEM_ERRO_PARAMETROS = "Erro ao carregar paramentros para pesquisa.";

	/**
	 * Static, so each new screen overwrites it, and combo loading and report generation read this
	 * shared value.
	 */
	public static Escrituracao escrituracao;

	/**
	 * Built in the constructor before the layout, because creating the combo already queries
	 * establishments through it.
	 */
	protected GeradorRelatorios gerador;


	/**
	 * Order matters: escrituracao and gerador must be set before montarLayout, since montarLayout
	 * builds the establishment bar, whose combo calls
	 * gerador.listarEstabelecimentos(escrituracao).
	 */
	public TelaConsolidacaoCst(Escrituracao escrituracao, IPersistencia persistencia) {

		TelaConsolidacaoCst.escrituracao = escrituracao;
		this.persistencia = persistencia;
		// Header and footer data for this escrituracao are loaded into the controller before the
		// generator is built on top of it.
		ControladorRelatorios controlador = (ControladorRelatorios) LocalizadorServicos.getInstancia().obter(ControladorRelatorios.class);
		controlador.carregarDadosCabecalhoRodape(escrituracao);
		gerador = new GeradorRelatorios(persistencia, controlador);
		montarLayout();
		// montarLayout hides the establishment bar at its end; this line shows it again.
		getPainelEstabelecimento().setVisible(true);

		// Reiniciando a area dos paineis
		limparAreaPaineis();

	}

	private void limparAreaPaineis() {

		// Limpar PAINEIS

		Container areaPaineis = PlataformaPPGD.getPlataforma().getAreaPaineis();
		// Everything in the platform panel area is removed; validate and repaint make the removal
		// visible.
		areaPaineis.removeAll();
		areaPaineis.validate();
		areaPaineis.repaint();
	}

	/**
	 * Builds the GridBag layout: the data panel goes at row 3 with weight 1 so it takes the extra
	 * space, the establishment bar at row 1 spans two columns, and the close panel is placed below
	 * the data panel, at row 4, with horizontal fill.
	 */
	private void montarLayout() {

		// The establishment bar goes in row 1, spans two columns and fills both directions.
		GridBagConstraints constraintsPnlEstabelecimento = new GridBagConstraints();

		constraintsPnlEstabelecimento.gridx = 0;
		constraintsPnlEstabelecimento.gridwidth = 2;
		constraintsPnlEstabelecimento.insets = new Insets(5, 5, 5, 5);
		constraintsPnlEstabelecimento.fill = GridBagConstraints.BOTH;
		constraintsPnlEstabelecimento.gridy = 1;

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

		// The panel is given a fixed size of 438 by 505 and a preferred size of 425 by 505.
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		setSize(new Dimension(438, 505));
		setPreferredSize(new Dimension(425, 505));

		// adiciona o painel de dados ao layout
		add(getPainelDados(), constraintsPnlRelatorio);

		// Adding the establishment bar creates the combo at this point, which loads the
		// establishment list from persistence.
		add(getPainelEstabelecimento(), constraintsPnlEstabelecimento);

		// Botão para fechar as telas

		GridBagConstraints constraintsPnlFechar = new GridBagConstraints();

		constraintsPnlFechar.gridx = 0;
		constraintsPnlFechar.fill = GridBagConstraints.HORIZONTAL;
		constraintsPnlFechar.weightx = 1.0D;
		constraintsPnlFechar.insets = new Insets(5, 10, 10, 10);
		constraintsPnlFechar.gridy = 4;

		add(getPainelFechar(), constraintsPnlFechar);

		// Hidden until the constructor turns it back on.
		getPainelEstabelecimento().setVisible(false);

		// configurarCabecalho sets a placeholder title and the help text "Genérico"; the two lines
		// after it replace both with titulo, so they must run after it.
		configurarCabecalho();

		getTitlePanel().setTitulo(titulo.toUpperCase());
		getTitlePanel().setDescricaoAjuda(titulo);
	}

		/**
		 * Built once: a single "Fechar" button centred in an etched panel.
		 */
		private JPanel getPainelFechar() {
			if (painelFechar == null) {
				GridBagConstraints constraintsBtnFechar = new GridBagConstraints();
				constraintsBtnFechar.insets = new Insets(10, 10, 10, 10);
				painelFechar = new JPanel();
				painelFechar.setLayout(new GridBagLayout());
				painelFechar.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				painelFechar.add(getBotaoFechar(), constraintsBtnFechar);
			}

			return painelFechar;

		}

		private JButton getBotaoFechar() {
			if (botaoFechar == null) {
				botaoFechar = new JButton();
				botaoFechar.setText("Fechar");
				botaoFechar.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {

						// Closing empties the whole platform panel area, not only this screen, and
						// paints it at once through update with the area's current Graphics.
						PlataformaPPGD.getPlataforma().getAreaPaineis().removeAll();
						PlataformaPPGD.getPlataforma().getAreaPaineis()
								.update(PlataformaPPGD.getPlataforma().getAreaPaineis().getGraphics());

					}
				});
			}
			return botaoFechar;
		}

		private void configurarCabecalho() {
			updateInsets(new Insets(5, 5, 5, 5));
			getTitlePanel().setTitulo("VISUALIZAR VISUALIZAR VISUALIZAR VISUALIZAR VISUALIZAR");

			getTitlePanel().setPreferredSize(new Dimension(472, 50));
			getTitlePanel().setMinimumSize(new Dimension(430, 50));
			getTitlePanel().setDescricaoAjuda("Genérico");
		}

			/**
			 * This method initializes painelDados
			 *
			 * @return JPanel
			 */
			protected JPanel getPainelDados() {
				// Created once and left empty; display methods later add one viewer or one blank
				// panel to it.
				if (painelDados == null) {

					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.insets = new Insets(1, 1, 1, 1);
					gridBagConstraints.gridy = 0;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.gridwidth = 2;
					gridBagConstraints.weightx = 1.0;
					gridBagConstraints.weighty = 1.0;
					gridBagConstraints.gridx = 0;

					painelDados = new JPanel();
					painelDados.setLayout(new GridBagLayout());
					painelDados.setBorder(BorderFactory.createLineBorder(Color.black, 1));
				}
				return painelDados;
			}

	public void aoAtivar() {
	}

	/**
	 * Hides the combo, generate button, label and the whole bar, and moves the reload button to
	 * (10, 13). labelEstabelecimentos must already exist, which the constructor ensures by
	 * building the bar.
	 */
	protected void ocultarComponentes() {
		getComboEstabelecimentos().setVisible(false);
		getBotaoGerar().setVisible(false);
		labelEstabelecimentos.setVisible(false);
		getBotaoRecarregar().setLocation(new java.awt.Point(10, 13));
		getPainelEstabelecimento().setVisible(false);
	}

			/**
			 * Uses a null layout, so children are placed by absolute bounds: label at (12, 0),
			 * combo at (10, 15) and 330 wide, generate button at (350, 15), reload button at (363,
			 * 13) and 24 by 24.
			 */
			private JPanel getPainelEstabelecimento() {
				if (painelEstabelecimento == null) {
					labelEstabelecimentos = new JLabel();
					labelEstabelecimentos.setBounds(new java.awt.Rectangle(12, 0, 350, 14));
					labelEstabelecimentos.setDisplayedMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
					labelEstabelecimentos.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
					labelEstabelecimentos.setText("Estabelecimento(s):");
					painelEstabelecimento = new JPanel();
					painelEstabelecimento.setLayout(null);
					painelEstabelecimento.setMinimumSize(new Dimension(400, 37));
					painelEstabelecimento.setPreferredSize(new Dimension(300, 37));
					painelEstabelecimento.add(getComboEstabelecimentos(), null);
					painelEstabelecimento.add(labelEstabelecimentos, null);
					painelEstabelecimento.add(getBotaoGerar(), null);
					painelEstabelecimento.add(getBotaoRecarregar(), null);
				}
				return painelEstabelecimento;
			}

			// LISTENERS ------------------------------

			public void setAcaoGerar(ActionListener acao, KeyListener acaoTecla) {

				// Keeps the first action listener (index 0) and removes the rest before adding the
				// new one; listeners [A, B] plus C become [A, C]. Key listeners are only added, so
				// each call adds one more. getBotaoGerar calls this right after creating the
				// button, when the listener array is empty and the loop does nothing.
				ActionListener[] listaListener = botaoGerar.getActionListeners();
				for (int indice = 1; indice < listaListener.length; indice++) {
					botaoGerar.removeActionListener(listaListener[indice]);
				}
				botaoGerar.addActionListener(acao);
				botaoGerar.addKeyListener(acaoTecla);
			}

			/**
			 * Same handling as setAcaoGerar, applied to the reload button.
			 */
			public void setAcaoRecarregar(ActionListener acao, KeyListener acaoTecla) {
				ActionListener[] listaListener = botaoRecarregar.getActionListeners();
				for (int indice = 1; indice < listaListener.length; indice++) {
					botaoRecarregar.removeActionListener(listaListener[indice]);
				}
				botaoRecarregar.addActionListener(acao);
				botaoRecarregar.addKeyListener(acaoTecla);
			}

			private JButton getBotaoGerar() {
				if (botaoGerar == null) {
					botaoGerar = new JButton();
					botaoGerar.setText("Gerar relatório");
					// setLocation overrides the position from setBounds, so the button ends at
					// (350, 15) and keeps the 105 by 18 size.
					botaoGerar.setBounds(new java.awt.Rectangle(253, 15, 105, 18));
					botaoGerar.setLocation(new java.awt.Point(350, 15));
					// A click and the Enter key both run gerarRelatorio; any exception is passed
					// to GerenciadorErros so it does not escape the event handler.
					setAcaoGerar(new ActionListener() {

						@Override
						public void actionPerformed(java.awt.event.ActionEvent evt) {

							try {
								gerarRelatorio();
							} catch (Exception e) {
								GerenciadorErros.getInstancia().tratarErro(e);
							}
						}
					}, new KeyAdapter() {
						@Override
						public void keyPressed(KeyEvent evento) {
							if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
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
			 * This method initializes comboEstabelecimentos
			 *
			 * @return javax.swing.JComboBox
			 */
			private JComboBox getComboEstabelecimentos() {

				// The list is filled once, when the combo is first created, and is not refreshed
				// afterwards.
				if (comboEstabelecimentos == null) {

					comboEstabelecimentos = new JComboBox();
					comboEstabelecimentos.setEditable(false);
					comboEstabelecimentos.setLocation(new java.awt.Point(10, 15));
					comboEstabelecimentos.setPreferredSize(new java.awt.Dimension(330, 23));
					comboEstabelecimentos.setSize(new java.awt.Dimension(330, 23));
					// Focus handling is delegated to the subclass; an ExcecaoNegocio from it is
					// only printed.
					comboEstabelecimentos.addFocusListener(new java.awt.event.FocusAdapter() {
						@Override
						public void focusGained(java.awt.event.FocusEvent e) {
							try {
								aoReceberFocoEstabelecimento(e);
							} catch (ExcecaoNegocio e1) {
								e1.printStackTrace();
							}
						}

					});

					comboEstabelecimentos.addItem("TODOS");
					IIteradorRegistro registrosEstabelecimentos = null;

					try {
						registrosEstabelecimentos = gerador.listarEstabelecimentos(escrituracao);

						// Percorre todos os estabelecimentos
						for (Registro registro : registrosEstabelecimentos) {

							// CNPJ + Nome

							comboEstabelecimentos.addItem(registro.getCampo("CNPJ").toString() + " - " + registro.getCampo("NOME"));

						}
					} catch (ExcecaoAcessoPersistencia e) {
						e.printStackTrace();
						GerenciadorErros.getInstancia().tratarErro(e);
					} finally {

						// The iterator is closed on every path. A failure while closing is
						// converted by ConversorExcecao and thrown out of this getter, which can
						// happen while the constructor runs.
						if (registrosEstabelecimentos != null) {
							try {
								registrosEstabelecimentos.fechar();
							} catch (ExcecaoAcessoPersistencia e1) {
								throw ConversorExcecao.converter(e1);
							}
						}
					}
				}

				return comboEstabelecimentos;
			}

			public abstract void aoReceberFocoEstabelecimento(java.awt.event.FocusEvent evento) throws ExcecaoNegocio;

			public int getQuantidadeEstabelecimentos() {
				return getComboEstabelecimentos().getItemCount();
			}

			/**
			 * Obtem o relatório gerado e preenche a tela com o resultado
			 *
			 * @param jasperPrint
			 *          Report gerado
			 */
			protected void exibirRelatorio(JasperPrint jasperPrint) {

				// Unlike exibirRelatorioGerado, this shows no warning when the print is null. It
				// shows a blank panel with the reload button and bar visible; with a print, it
				// shows the viewer and hides the reload button.
				GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
				gridBagConstraintsRelatorio.insets = new Insets(1, 1, 1, 1);
				gridBagConstraintsRelatorio.gridy = 0;
				gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
				gridBagConstraintsRelatorio.gridwidth = 2;
				gridBagConstraintsRelatorio.weightx = 1.0;
				gridBagConstraintsRelatorio.weighty = 1.0;
				gridBagConstraintsRelatorio.gridx = 0;
				// Limpar
				limparPainelDados();

				PainelRelatorio painelJasperPrintViewer = null;
				// caso o relatório não seja nulo
				if (jasperPrint != null) {
					// The viewer's own reload action, by click or Enter, calls the subclass
					// recarregar.
					painelJasperPrintViewer = new PainelRelatorio(jasperPrint);
					// sets the listener to the recharging event
					painelJasperPrintViewer.setAcaoRecarregar(new java.awt.event.ActionListener() {
						@Override
						public void actionPerformed(java.awt.event.ActionEvent evt) {
							recarregar();
						}
					}, new KeyAdapter() {
						@Override
						public void keyPressed(KeyEvent evento) {
							if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
								recarregar();
							}
						}
					});
					painelDados.add(painelJasperPrintViewer, gridBagConstraintsRelatorio);
					getBotaoRecarregar().setVisible(false);
				} else {
					JPanel painelVazio = new JPanel();
					painelDados.add(painelVazio, gridBagConstraintsRelatorio);
					getBotaoRecarregar().setVisible(true);
					getPainelEstabelecimento().setVisible(true);
				}

				painelDados.validate();
				painelDados.repaint();

			}

			/**
			 * Gera o relatório e preenche a tela com o resultado
			 *
			 * @param relatorio
			 *          Relatório a gerar
			 * @param tipoExibicao
			 *          Tipo de exibição do relatório
			 */
			protected void exibirRelatorioGerado(GeradorRelatorio relatorio, EstadoTarefa tipoExibicao) {

				// The subclass progress display is attached before generation starts.
				relatorio.setProgresso(getProgresso());

				JasperPrint jasperPrint = null;
				try {
					jasperPrint = relatorio.gerar();

					// The print is kept on the display type only when it has pages; an empty print
					// is still shown or rejected based on possuiRegistros.
					if (jasperPrint.getPages().size() != 0)
						tipoExibicao.setJasperPrint(jasperPrint);
				} catch (ExcecaoGeracaoRelatorio e) {
					// On cancellation the user is warned, the reload button and bar are shown, and
					// the method returns with the data panel unchanged. Any other generation
					// failure propagates to the caller.
					if (e.getCause() instanceof ExcecaoCancelamento) {
						GerenciadorErros.getInstancia().avisar(e);
						getBotaoRecarregar().setVisible(true);
						getPainelEstabelecimento().setVisible(true);
						return;
					} else
						throw e;
				}
				PainelRelatorio painelJasperPrintViewer = null;

				// The viewer is created only when the generator reports records, even if the print
				// has pages.
				if (relatorio.possuiRegistros()) {
					painelJasperPrintViewer = new PainelRelatorio(jasperPrint);
					// sets the listener to the recharging event
					painelJasperPrintViewer.setAcaoRecarregar(new java.awt.event.ActionListener() {
						@Override
						public void actionPerformed(java.awt.event.ActionEvent evt) {
							recarregar();
						}
					}, new KeyAdapter() {
						@Override
						public void keyPressed(KeyEvent evento) {
							if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
								recarregar();
							}
						}
					});
				}

				GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
				gridBagConstraintsRelatorio.insets = new Insets(1, 1, 1, 1);
				gridBagConstraintsRelatorio.gridy = 0;
				gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
				gridBagConstraintsRelatorio.gridwidth = 2;
				gridBagConstraintsRelatorio.weightx = 1.0;
				gridBagConstraintsRelatorio.weighty = 1.0;
				gridBagConstraintsRelatorio.gridx = 0;
				// Limpar
				limparPainelDados();

				// verifica se o painel do visualizador esta nulo
				if (painelJasperPrintViewer == null) {
					JPanel painelVazio = new JPanel();
					painelDados.add(painelVazio, gridBagConstraintsRelatorio);
					getBotaoRecarregar().setVisible(true);
					getPainelEstabelecimento().setVisible(true);
					GerenciadorMensagens.getInstancia().exibirAviso("Não há registros para serem exibidos. \n Relatório: " + getTitlePanel().getDescricaoAjuda());
				}
				// caso o visualizador nao seja nulo
				else {

					getBotaoRecarregar().setVisible(false);
					painelDados.add(painelJasperPrintViewer, gridBagConstraintsRelatorio);

				}

				painelDados.validate();
				painelDados.repaint();

			}

			/**
			 * Resets the data area to the blank state with reload button and bar visible, without
			 * any warning.
			 */
			public void exibirPainelVazio() {
				GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
				gridBagConstraintsRelatorio.insets = new Insets(1, 1, 1, 1);
				gridBagConstraintsRelatorio.gridy = 0;
				gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
				gridBagConstraintsRelatorio.gridwidth = 2;
				gridBagConstraintsRelatorio.weightx = 1.0;
				gridBagConstraintsRelatorio.weighty = 1.0;
				gridBagConstraintsRelatorio.gridx = 0;
				// Limpar
				limparPainelDados();

				// TODO Colocar aqui uma mensagem inicial?
				JPanel painelVazio = new JPanel();
				painelDados.add(painelVazio, gridBagConstraintsRelatorio);
				getBotaoRecarregar().setVisible(true);
				getPainelEstabelecimento().setVisible(true);

				painelDados.validate();
				painelDados.repaint();

			}

			protected int getIndiceEstabelecimentoSelecionado() {

				return getComboEstabelecimentos().getSelectedIndex();
			}

			/**
			 * Each display method calls this before adding its single component, so the data panel
			 * holds at most one child.
			 */
			protected void limparPainelDados() {
				// Retira todos os componentes do painel.
				painelDados.removeAll();
				painelDados.validate();
				painelDados.repaint();
			}

			protected abstract IMostrarProgresso getProgresso();

			/**
			 * Reads the comboEstabelecimentos field directly, so the combo must already exist; the
			 * constructor ensures this.
			 */
			void gerarRelatorio() throws ExcecaoNegocio, FileNotFoundException, JRException, ExcecaoAcessoPersistencia, ExcecaoAplicacao {
				List<String> estabelecimentosSelecionados = new ArrayList<String>();

				if (comboEstabelecimentos.getSelectedItem().toString().startsWith("TODOS")) {

					// Percorro todos os estabelecimentos
					for (int indice = 1; indice < comboEstabelecimentos.getItemCount(); indice++) {
						estabelecimentosSelecionados.add(comboEstabelecimentos.getItemAt(indice).toString());
					}
				} else {
					String cnpjSelecionado = comboEstabelecimentos.getSelectedItem().toString();
					estabelecimentosSelecionados.add(cnpjSelecionado);
				}

				// The report is built for those labels and the shared static escrituracao.
				GeradorRelatorio relatorio = gerador.criarRelatorio(estabelecimentosSelecionados, escrituracao);

				// The viewer wraps the report's JasperPrint and is then shown with the
				// CONSOLIDACAO_CST display type.
				PainelRelatorio visualizador = new PainelRelatorio(relatorio.getJasperPrint());

				// Exibo
				exibirVisualizador(visualizador, EstadoTarefa.CONSOLIDACAO_CST);
			}

			/**
			 * Recarregar o relatório na tela.
			 */
			protected abstract void recarregar();

			/**
			 * This method initializes botaoRecarregar
			 *
			 * @return javax.swing.JButton
			 */
			private JButton getBotaoRecarregar() {
				// Created hidden; display methods show it when there is nothing on screen.
				if (botaoRecarregar == null) {
					botaoRecarregar = new JButton();
					// The icon is loaded from a classpath resource under /icones/icones_sped.
					botaoRecarregar.setIcon(new ImageIcon(getClass().getResource("/icones/icones_sped/reload.GIF")));
					botaoRecarregar.setActionCommand("");
					botaoRecarregar.setLocation(new java.awt.Point(363, 13));
					botaoRecarregar.setSize(new java.awt.Dimension(24, 24));
					botaoRecarregar.setToolTipText("Recarregar");
					botaoRecarregar.setText("");
					botaoRecarregar.setVisible(false);

					// Click and Enter both call the subclass recarregar.
					setAcaoRecarregar(new ActionListener() {

						@Override
						public void actionPerformed(java.awt.event.ActionEvent evt) {
							recarregar();
						}
					}, new KeyAdapter() {
						@Override
						public void keyPressed(KeyEvent evento) {
							if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
								recarregar();
							}
						}
					});
				}
				return botaoRecarregar;
			}

			/**
			 * Performs the same display step as exibirRelatorioGerado, but takes a viewer that is
			 * already built; a null viewer produces the blank panel and the "no records" warning.
			 */
			protected void exibirVisualizador(PainelRelatorio relatorioVisualizador, EstadoTarefa tipoExibicao) {

				GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
				gridBagConstraintsRelatorio.insets = new Insets(1, 1, 1, 1);
				gridBagConstraintsRelatorio.gridy = 0;
				gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
				gridBagConstraintsRelatorio.gridwidth = 2;
				gridBagConstraintsRelatorio.weightx = 1.0;
				gridBagConstraintsRelatorio.weighty = 1.0;
				gridBagConstraintsRelatorio.gridx = 0;
				// Limpar
				limparPainelDados();

				// Verifica se o painel do visualizador esta nulo
				if (relatorioVisualizador == null) {
					JPanel painelVazio = new JPanel();
					painelDados.add(painelVazio, gridBagConstraintsRelatorio);
					getBotaoRecarregar().setVisible(true);
					getPainelEstabelecimento().setVisible(true);
					GerenciadorMensagens.getInstancia().exibirAviso("Não há registros para serem exibidos. \n Relatório: " + getTitlePanel().getDescricaoAjuda());
				}
				// Caso o visualizador nao seja nulo
				else {

					getBotaoRecarregar().setVisible(false);
					painelDados.add(relatorioVisualizador, gridBagConstraintsRelatorio);

				}

				// Mostrar no painel
				painelDados.validate();
				painelDados.repaint();

			}

}
