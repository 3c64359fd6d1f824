/*
 * Lets the user pick a bookkeeping .txt file and a .REC transmission receipt, then loads both
 * through FabricaRecibo and opens them in a JanelaRecibo. Each Localizar button opens a
 * SeletorArquivos, stores the chosen File and shows its path in a read-only field. Exibir checks
 * that both paths are filled, loads the files, and on success hides the dialog. fechar clears the
 * File fields and the text fields together, which keeps each path text in step with its stored
 * File.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class ReceiptViewDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;
	private JPanel panelArquivos = null;
	private JLabel labelEscrituracao = null;
	private JLabel labelRecibo = null;
	private JTextField txtEscrituracao = null;
	private JTextField txtRecibo = null;
	private JButton btnLocalizarEscrituracao = null;
	private JButton btnLocalizarRecibo = null;
	private JButton btnExibir = null;
	private JButton btnCancelar = null;

	// Referencias aos arquivos a serem exibidos.
	private File arquivoEscrituracao = null;
	/**
	 * Set only by the two locate methods and reset to null by fechar; validarCampos tests the
	 * matching text fields rather than these.
	 */
	private File arquivoRecibo = null;

	public ReceiptViewDialog(JFrame janelaPai, boolean modal) {
		super(janelaPai, modal);
		initialize();
	}

	private void initialize() {

		// Formatando o tamanho da janela
		setSize(499, 280);
		setResizable(false);

		// Formatando as constraints do painel de arquivos.
		GridBagConstraints constraintsPnlArquivos = new GridBagConstraints();
		// The file panel fills row 0 of the content pane and takes all extra horizontal width
		// through weightx 1.0.
		constraintsPnlArquivos.fill = GridBagConstraints.HORIZONTAL;
		constraintsPnlArquivos.gridy = 0;
		constraintsPnlArquivos.weightx = 1.0;
		constraintsPnlArquivos.insets = new Insets(5, 5, 5, 5);
		constraintsPnlArquivos.gridx = 0;

		// Formatando Botoes
		GridBagConstraints constraintsBtnCancelar = new GridBagConstraints();
		// Cancelar and Exibir share row 2 with weightx 1.0 each. Exibir sits in column 0 anchored
		// east and Cancelar in column 1 anchored west, so the two buttons meet near the middle.
		// ipadx 42 here, against 32 for Exibir, gives Cancelar more internal width.
		constraintsBtnCancelar.insets = new Insets(5, 10, 5, 10);
		constraintsBtnCancelar.gridy = 2;
		constraintsBtnCancelar.ipadx = 42;
		constraintsBtnCancelar.weightx = 1.0;
		constraintsBtnCancelar.anchor = GridBagConstraints.WEST;
		constraintsBtnCancelar.gridx = 1;

		GridBagConstraints constraintsBtnExibir = new GridBagConstraints();
		constraintsBtnExibir.insets = new Insets(5, 10, 5, 10);
		constraintsBtnExibir.gridy = 2;
		constraintsBtnExibir.ipadx = 32;
		constraintsBtnExibir.weightx = 1.0;
		constraintsBtnExibir.anchor = GridBagConstraints.EAST;
		constraintsBtnExibir.gridx = 0;

		getPainelConteudo().add(getPanelArquivos(), constraintsPnlArquivos);
		getPainelConteudo().setBorder(null);

		// The base dialog's own OK and Cancel buttons are hidden and replaced by Exibir and
		// Cancelar, which call this class's exibirRecibo and fechar.
		getPainelBotoes().getBotaoOk().setVisible(false);
		getPainelBotoes().getBotaoCancelar().setVisible(false);
		getPainelBotoes().add(getBtnExibir(), constraintsBtnExibir);
		getPainelBotoes().add(getBtnCancelar(), constraintsBtnCancelar);

		configurarAjuda();

		setTitle("Visualizar recibo de transmissão");

		// Centred on the parent after the fixed size is set, so that size is used for placement.
		setLocationRelativeTo(getParent());
	}

	/**
	 * Built once and cached. The first call comes from initialize and also creates both Localizar
	 * buttons, so those fields are non-null before any file chooser runs and asks for focus on
	 * them.
	 */
	private JPanel getPanelArquivos() {
		if (panelArquivos == null) {

			// Alinhando a posição dos Botões Localizar Arquivo
			GridBagConstraints constraintsBtnLocalizarArquivoEscrituracao = new GridBagConstraints();
			// Three columns: label in column 0, path field in column 1 stretching with weightx
			// 1.0, Localizar button in column 2. The escrituração controls use row 0 and the
			// receipt controls row 5; GridBagLayout gives no height to the empty rows 1 to 4, so
			// the receipt row sits directly under the first.
			constraintsBtnLocalizarArquivoEscrituracao.insets = new Insets(5, 5, 5, 10);
			constraintsBtnLocalizarArquivoEscrituracao.gridy = 0;
			constraintsBtnLocalizarArquivoEscrituracao.ipadx = 0;
			constraintsBtnLocalizarArquivoEscrituracao.ipady = 0;
			constraintsBtnLocalizarArquivoEscrituracao.gridx = 2;

			GridBagConstraints constraintsBtnLocalizarArquivoRecibo = new GridBagConstraints();
			constraintsBtnLocalizarArquivoRecibo.insets = new Insets(5, 5, 5, 10);
			constraintsBtnLocalizarArquivoRecibo.gridy = 5;
			constraintsBtnLocalizarArquivoRecibo.ipadx = 0;
			constraintsBtnLocalizarArquivoRecibo.ipady = 0;
			constraintsBtnLocalizarArquivoRecibo.gridx = 2;

			GridBagConstraints constraintsTxtArquivoEscrituracao = new GridBagConstraints();
			constraintsTxtArquivoEscrituracao.fill = GridBagConstraints.HORIZONTAL;
			constraintsTxtArquivoEscrituracao.insets = new Insets(5, 5, 5, 5);
			constraintsTxtArquivoEscrituracao.gridwidth = 1;
			constraintsTxtArquivoEscrituracao.gridx = 1;
			constraintsTxtArquivoEscrituracao.gridy = 0;
			constraintsTxtArquivoEscrituracao.ipadx = 0;
			constraintsTxtArquivoEscrituracao.weightx = 1.0;

			GridBagConstraints constraintsTxtArquivoRecibo = new GridBagConstraints();
			constraintsTxtArquivoRecibo.fill = GridBagConstraints.HORIZONTAL;
			constraintsTxtArquivoRecibo.insets = new Insets(5, 5, 5, 5);
			constraintsTxtArquivoRecibo.gridwidth = 1;
			constraintsTxtArquivoRecibo.gridx = 1;
			constraintsTxtArquivoRecibo.gridy = 5;
			constraintsTxtArquivoRecibo.ipadx = 0;
			constraintsTxtArquivoRecibo.weightx = 1.0;

			// Alinhando a posição dos Labels dos arquivos
			GridBagConstraints constraintsLblArquivoEscrituracao = new GridBagConstraints();
			constraintsLblArquivoEscrituracao.insets = new Insets(5, 5, 5, 5);
			constraintsLblArquivoEscrituracao.gridy = 0;
			constraintsLblArquivoEscrituracao.ipadx = 2;
			constraintsLblArquivoEscrituracao.gridx = 0;

			GridBagConstraints constraintsLblArquivoRecibo = new GridBagConstraints();
			constraintsLblArquivoRecibo.insets = new Insets(5, 5, 5, 5);
			constraintsLblArquivoRecibo.gridy = 5;
			constraintsLblArquivoRecibo.ipadx = 2;
			constraintsLblArquivoRecibo.gridx = 0;

			labelEscrituracao = new JLabel();
			labelEscrituracao.setHorizontalTextPosition(SwingConstants.CENTER);
			labelEscrituracao.setHorizontalAlignment(SwingConstants.CENTER);
			labelEscrituracao.setText("Arquivo de Escrituração:");

			labelRecibo = new JLabel();
			labelRecibo.setHorizontalTextPosition(SwingConstants.CENTER);
			labelRecibo.setHorizontalAlignment(SwingConstants.CENTER);
			labelRecibo.setText("Arquivo de Recibo:");

			panelArquivos = new JPanel();
			panelArquivos.setLayout(new GridBagLayout());
			panelArquivos.setPreferredSize(new java.awt.Dimension(100, 100));
			panelArquivos.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			panelArquivos.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
			panelArquivos.setMinimumSize(new java.awt.Dimension(100, 100));

			panelArquivos.add(labelEscrituracao, constraintsLblArquivoEscrituracao);
			panelArquivos.add(labelRecibo, constraintsLblArquivoRecibo);
			panelArquivos.add(getTxtEscrituracao(), constraintsTxtArquivoEscrituracao);
			panelArquivos.add(getBtnLocalizarEscrituracao(), constraintsBtnLocalizarArquivoEscrituracao);
			panelArquivos.add(getTxtRecibo(), constraintsTxtArquivoRecibo);
			panelArquivos.add(getBtnLocalizarRecibo(), constraintsBtnLocalizarArquivoRecibo);
		}
		return panelArquivos;
	}

	private JTextField getTxtEscrituracao() {
		if (txtEscrituracao == null) {
			// Read-only and not focusable; the path is written only by localizarEscrituracao and
			// cleared by fechar.
			txtEscrituracao = new JTextField();
			txtEscrituracao.setEditable(false);
			txtEscrituracao.setFocusable(false);
			txtEscrituracao.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						exibirRecibo();
					}
				}
			});
		}
		return txtEscrituracao;
	}

	private JTextField getTxtRecibo() {
		if (txtRecibo == null) {
			// Read-only and not focusable; only localizarRecibo writes this path and fechar clears
			// it.
			txtRecibo = new JTextField();
			txtRecibo.setEditable(false);
			txtRecibo.setFocusable(false);
			txtRecibo.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						exibirRecibo();
					}
				}
			});
		}
		return txtRecibo;
	}

	private JButton getBtnLocalizarEscrituracao() {
		if (btnLocalizarEscrituracao == null) {
			btnLocalizarEscrituracao = new JButton();
			btnLocalizarEscrituracao.setIcon(new ImageIcon(getClass().getResource("/icones/icones_sped/lupa.gif"))); //$NON-NLS-1$
			btnLocalizarEscrituracao.setText("Localizar...");
			// A click and an Enter key press on the focused button both open the escrituração
			// chooser.
			btnLocalizarEscrituracao.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					localizarEscrituracao();
				}
			});
			btnLocalizarEscrituracao.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						localizarEscrituracao();
					}
				}
			});
		}
		return btnLocalizarEscrituracao;
	}

	private JButton getBtnLocalizarRecibo() {
		if (btnLocalizarRecibo == null) {
			btnLocalizarRecibo = new JButton();
			btnLocalizarRecibo.setIcon(new ImageIcon(getClass().getResource("/icones/icones_sped/lupa.gif"))); //$NON-NLS-1$
			btnLocalizarRecibo.setText("Localizar...");
			btnLocalizarRecibo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					localizarRecibo();
				}
			});
			btnLocalizarRecibo.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						localizarRecibo();
					}
				}
			});

		}
		return btnLocalizarRecibo;
	}

	private JButton getBtnExibir() {
		if (btnExibir == null) {
			btnExibir = new JButton();
			btnExibir.setPreferredSize(new java.awt.Dimension(87, 23));
			btnExibir.setText("Exibir");
			btnExibir.setIcon(new ImageIcon(getClass().getResource("/icones/icones_sped/visualizar.gif")));
			btnExibir.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evento) {

					exibirRecibo();
				}
			});
			btnExibir.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						exibirRecibo();
					}
				}
			});
		}
		return btnExibir;
	}

	private JButton getBtnCancelar() {
		if (btnCancelar == null) {
			btnCancelar = new JButton();
			btnCancelar.setText("Cancelar");
			// Cancelar goes through fechar, so both selections are cleared as well as the dialog
			// being hidden.
			btnCancelar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evento) {

					fechar();
				}
			});
			btnCancelar.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == '\n') {
						fechar();
					}
				}
			});
		}
		return btnCancelar;
	}

	private void localizarEscrituracao() {

		SeletorArquivos telaSelecionarArquivo = new SeletorArquivos("Arquivo da Escrituração Fiscal");

		telaSelecionarArquivo.setFileFilter(new FiltroArquivo(".txt", "Arquivos de Escrituração Fiscal(*.txt)"));
		int opcao = telaSelecionarArquivo.showOpenDialog(this);

		// Any result other than cancel takes the selected file; its path is shown, or an empty
		// text when getPath gives null.
		if (opcao != SeletorArquivos.CANCEL_OPTION) {

			arquivoEscrituracao = telaSelecionarArquivo.getSelectedFile();
			getTxtEscrituracao().setText(arquivoEscrituracao.getPath() != null ? arquivoEscrituracao.getPath() : "");

			// Focus moves on to the receipt's Localizar button, so the keyboard flow runs
			// escrituração, then receipt, then Exibir.
			btnLocalizarRecibo.requestFocus();
		}
	}

	private void localizarRecibo() {

		SeletorArquivos telaSelecionarArquivo = new SeletorArquivos("Arquivo do Recibo de Transmissão");
		// Same steps as localizarEscrituracao with a .REC filter; focus then goes to Exibir so
		// Enter can start the load.
		telaSelecionarArquivo.setFileFilter(new FiltroArquivo(".REC", "Recibos de Transmissão(*.REC)"));
		int opcao = telaSelecionarArquivo.showOpenDialog(this);

		if (opcao != SeletorArquivos.CANCEL_OPTION) {

			arquivoRecibo = telaSelecionarArquivo.getSelectedFile();
			getTxtRecibo().setText(arquivoRecibo.getPath() != null ? arquivoRecibo.getPath() : "");

			btnExibir.requestFocus();
		}
	}

	private void exibirRecibo() {
		try {
			// Nothing is loaded unless both path fields are filled; validarCampos shows the
			// warning itself and returns false.
			if (validarCampos()) {

				// carregar receives the platform's main window and both files. The returned list
				// is read by position: Escrituracao at index 0 and Recibo at index 1.
				List<?> dados =
					FabricaRecibo.getInstancia().carregar(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), arquivoEscrituracao,
						arquivoRecibo);

				Escrituracao escrituracao = (Escrituracao) dados.get(0);
				Recibo recibo = (Recibo) dados.get(1);

				new JanelaRecibo(recibo, escrituracao).setVisible(true);

				// Called only after the receipt window is shown; fechar clears both selections, so
				// the next opening starts empty.
				this.fechar();
			}
		} catch (ExcecaoLeitura e) {
			// Each of the three load failures shows its message, prints the stack trace and leaves
			// the dialog open with both selections kept, so the user can change a file and try
			// again.
			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
			e.printStackTrace();
		} catch (ExcecaoDeclaracao e) {
			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
			e.printStackTrace();
		} catch (ExcecaoEnvio e) {
			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
			e.printStackTrace();
		}
	}

	private boolean validarCampos() {
		// Escrituração is checked first, so when both fields are empty only its warning appears;
		// the receipt warning shows once the first file is chosen.
		if (txtEscrituracao.getText().length() == 0) {
			GerenciadorMensagens.getInstancia().exibirAviso(Mensagens.ARQUIVO_ESCRITURACAO_NAO_INFORMADO.getMensagem());
			return false;
		} else if (txtRecibo.getText().length() == 0) {
			GerenciadorMensagens.getInstancia().exibirAviso(Mensagens.ARQUIVO_RECIBO_NAO_INFORMADO.getMensagem());
			return false;
		} else {

			return true;
		}
	}

	/**
	 * Clears both selections and their paths and hides the dialog without disposing it, so the
	 * same instance can be shown again.
	 */
	public void fechar() {
		arquivoEscrituracao = null;
		arquivoRecibo = null;
		getTxtEscrituracao().setText("");
		getTxtRecibo().setText("");

		this.setVisible(false);
	}


	private void configurarAjuda() {
		// Title and help text come from the LOCALIZAR_RECIBO key, with a minimum panel size of 430
		// by 72.
		getTitlePanel().setTitulo(ChaveMensagemTela.LOCALIZAR_RECIBO.getTitulo());
		getTitlePanel().setMinimumSize(new java.awt.Dimension(430, 72));
		getTitlePanel().setDescricaoAjuda(ChaveMensagemTela.LOCALIZAR_RECIBO.getDescricaoAjuda());
		// Enter pressed in the help description starts the same load as Exibir.
		getTitlePanel().getTxtAjudaDescricao().addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evento) {
				if (evento.getKeyChar() == '\n') {
					exibirRecibo();
				}
			}
		});
	}

}
