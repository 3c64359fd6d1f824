/*
 * A modal Swing dialog that gathers one entry at a time (CNPJ, activity indicator, CST, field
 * number, two table codes, value, account, free text) and saves it through the VerificadorBlocoI
 * controller. It lists the saved entries in a table with a checkbox column, and on confirmation it
 * asks the controller to generate the block. The constructor first parameterizes three table
 * singletons, then criarCampos builds every field and the table, and configurarJanela lays them
 * out. Field observers form a chain: an activity change clears everything below it, a field-number
 * choice loads receitaItens and receitaAnaliticaItens, and a 200 code filters the analytic list
 * into itensPorCodigo for the 300 options.
 */
package lanrenor;

import br.gov.tordetra.comum.util.UtilMascaras;
import br.gov.tordetra.comum.util.UtilString;
import br.gov.tordetra.ppgd.gui.swixml.componentes.JEditMoedaSwixml;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoDeducoesReceitas;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.gerador.blocoi.DadosBlocoI;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaCstI100;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaReceitasDeducoes;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaReceitasDeducoesAnalitica;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.negocio.Observador;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

/**
 * Dialog da janela Gerar Bloco I
 */
public class GerarBlocoIDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;
	private JPanel formPanel = null;
	private JPanel tablePanel = null;
	private BotoesInferiores bottomButtons = null;

	// Listas de itens dos campos. Usada para montar os campos 7.1.1/7.1.2
	// (campoCodTabela200) e 7.1.3/7.1.4 (campoCodTabela300)
	private List<IItemDataSourceComValidade> receitaItens = new ArrayList<IItemDataSourceComValidade>();
	/**
	 * Loaded together with receitaItens when a field number is picked. It is the source that a
	 * chosen 200 code filters down into itensPorCodigo.
	 */
	private List<IItemDataSourceComValidade> receitaAnaliticaItens = new ArrayList<IItemDataSourceComValidade>();
	/**
	 * Option source for campoCodTabela300. It is replaced on each 200 selection and emptied in
	 * place when the activity indicator changes.
	 */
	private List<IItemDataSourceComValidade> itensPorCodigo = new ArrayList<IItemDataSourceComValidade>();

	// Labels
	private JLabel labelCnpj;
	private JLabel labelNumCampo;
	private JLabel labelInfComp;
	private JLabel labelValor;
	private JLabel labelCodTabela200;
	private JLabel labelCodTabela300;
	private JLabel labelIndAtiv;
	private JLabel labelCst;
	private JLabel labelContaContabil;

	// Campos
	private CampoSelecaoTabela campoCnpj;
	private CampoSelecaoTabela campoNumCampo;
	private JEditAlfa campoInfComp;
	private JEditMoedaSwixml campoValor;
	private CampoSelecaoTabela campoCodTabela200;
	private CampoSelecaoTabela campoCodTabela300;
	private CampoSelecaoTabela campoIndAtiv;
	private CampoSelecaoCst campoCst;
	private CampoSelecaoTabela campoContaContabil;

	// Botões
	private JButton botaoSalvar;
	private JButton botaoRemover;

	// Tabela
	private JTable tabela;
	/**
	 * Replaced by controller.listarDados() on every atualizarTabela call. getSelecionados,
	 * finalizarBloco and the Fechar warning all read this current list.
	 */
	private List<DadosBlocoI> itensBloco = new ArrayList<DadosBlocoI>();

	// Estruturas para configuração de interface
	private Escrituracao escrituracao;
	/**
	 * Shared by the labels in column 0 and the save button; its gridy and anchor are changed
	 * before each add. Each add registers a copy of the constraints with GridBagLayout, so reusing
	 * the object does not affect components already placed.
	 */
	private GridBagConstraints constraintsCampos = new GridBagConstraints();
	/**
	 * Used for the input fields in column 2. Its weightx of 1 makes the fields, not the labels,
	 * absorb extra width.
	 */
	private GridBagConstraints constraintsValores = new GridBagConstraints();
	/**
	 * Layout configuration shared by most selection fields; campoIndAtiv gets its own configurator
	 * instead.
	 */
	private ConfiguradorLayoutCampo posicaoCampo;

	// Controller
	private VerificadorBlocoI controller;

	// Variável para controle da Tabela
	private TabelaDadosBlocoI modeloTabela = null;
	private JScrollPane scrollPane;

	/**
	 * The order matters here: posicaoCampo and controller must be set before criarCampos, because
	 * the field getters read both. The tables must be parameterized before any field loads items
	 * from them.
	 */
	public GerarBlocoIDialog(JFrame janelaPai, VerificadorBlocoI control, Escrituracao escrituracao)
					throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		super(janelaPai, true);

		posicaoCampo = new ConfiguradorLayoutCampo(420, 80, 320, 50, 10);
		this.escrituracao = escrituracao;
		this.controller = control;

		HashMap<String, Object> configuracoes = new HashMap<String, Object>();
		// Every code table receives the bookkeeping's final date under the key dataValidaCodigos.
		configuracoes.put("dataValidaCodigos", escrituracao.getDataFinal());

		TabelaReceitasDeducoes.getSingleton().parametrizar(configuracoes);
		TabelaReceitasDeducoesAnalitica.getSingleton().parametrizar(configuracoes);
		TabelaCstI100.getSingleton().parametrizar(configuracoes);

		// Only a ParseException is printed and swallowed. Persistence and business exceptions
		// propagate out of the constructor, so no dialog is built.
		try {
			criarCampos();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Needs every label, field and the scroll pane created by criarCampos, since montarLayout
		// places them.
		configurarJanela();
	}

	private void configurarJanela() {
		setSize(1000, 650);
		setTitle("Gerar Bloco I");
		setLocationRelativeTo(getParent());
		getTitlePanel().setTitulo(ChaveMensagemTela.GERAR_BLOCO_I.getTitulo());
		getTitlePanel().setDescricaoAjuda(ChaveMensagemTela.GERAR_BLOCO_I.getDescricaoAjuda());
		montarLayout();
		// The boolean result is discarded. The call only runs chamaValidacao on each required
		// field once while the form is still empty.
		validarCampos();
	}

	/**
	 * Substitui os painéis padrão pelos painéis de formulário, tabela e botões
	 */
	private void montarLayout() {

		// Form, table and buttons go into rows 1, 2 and 3 of the dialog's GridBagLayout. One
		// constraints object is adjusted between the three adds.
		GridBagConstraints constraintsPnlPrincipal = new GridBagConstraints();
		constraintsPnlPrincipal.gridx = 0;
		constraintsPnlPrincipal.fill = GridBagConstraints.BOTH;
		constraintsPnlPrincipal.insets = new Insets(5, 10, 5, 10);
		constraintsPnlPrincipal.weightx = 1d;
		constraintsPnlPrincipal.weighty = 1d;
		constraintsPnlPrincipal.gridy = 1;

		// BotoesInferiores is the same object that getBottomButtons takes from
		// super.getPainelBotoes(). It is removed here and added back at row 3 after it is
		// relabelled and wired.
		remove(getPainelBotoes());
		remove(getPainelSecundario());
		remove(getPainelConteudo());

		add(getFormPanel(), constraintsPnlPrincipal);

		constraintsPnlPrincipal.gridy = 2;
		add(getTablePanel(), constraintsPnlPrincipal);

		constraintsPnlPrincipal.gridy = 3;
		// weighty 0 keeps the button row at its preferred height, so extra vertical space is
		// shared by the form and table rows.
		constraintsPnlPrincipal.anchor = GridBagConstraints.PAGE_END;
		constraintsPnlPrincipal.fill = GridBagConstraints.HORIZONTAL;
		constraintsPnlPrincipal.weighty = 0d;
		add(getBottomButtons(), constraintsPnlPrincipal);
	}

	/**
	 * Lazily built, and it relies on scrollPane already having been set by atualizarTabela during
	 * criarCampos.
	 */
	private Component getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new JPanel(new GridBagLayout());
			tablePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			GridBagConstraints gbcGrid = new GridBagConstraints();

			gbcGrid.anchor = GridBagConstraints.WEST;
			gbcGrid.insets = new Insets(5, 5, 5, 5);
			gbcGrid.gridwidth = 1;
			gbcGrid.gridx = 0;
			gbcGrid.weightx = 1.0D;
			gbcGrid.gridy = 0;
			tablePanel.add(getRemoverButton(), gbcGrid);
			// Only the scroll row gets vertical weight and BOTH fill, so the remove button above
			// it keeps its natural size.
			gbcGrid.weighty = 1.0D;
			gbcGrid.gridy = 1;
			gbcGrid.fill = GridBagConstraints.BOTH;
			tablePanel.add(scrollPane, gbcGrid);
		}
		return tablePanel;
	}

	/**
	 * Botões inferiores (Finalizar Edição e Fechar)
	 */
	public BotoesInferiores getBottomButtons() {
		if (bottomButtons == null) {
			bottomButtons = super.getPainelBotoes();
			bottomButtons.getBotaoOk().setText("Finalizar Edição");
			bottomButtons.getBotaoCancelar().setText("Fechar");

			// Closing is never blocked. When listed entries remain, a warning is shown first and
			// the dialog is then hidden and disposed.
			bottomButtons.adicionarAcaoCancelar(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (itensBloco.size() > 0) {
						GerenciadorMensagens.getInstancia().exibirAviso(
										Mensagens.AVISO_BLOCO_I_NAO_FINALIZADO.getMensagem());
					}

					setVisible(false);
					dispose();
				}
			});

			// Every checked exception from finalizarBloco becomes an error message, and the dialog
			// stays open.
			bottomButtons.setAcaoConfirmar(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						finalizarBloco();
					} catch (ExcecaoAcessoPersistencia excecao) {
						GerenciadorMensagens.getInstancia().exibirErro(excecao.getMessage());
						excecao.printStackTrace();
					} catch (ExcecaoNegocio excecao) {
						GerenciadorMensagens.getInstancia().exibirErro(excecao.getMessage());
						excecao.printStackTrace();
					} catch (ExcecaoGeracaoBloco excecao) {
						GerenciadorMensagens.getInstancia().exibirErro(excecao.getMessage());
						excecao.printStackTrace();
					}
				}
			});
		}
		return bottomButtons;
	}

	protected void finalizarBloco() throws ExcecaoAcessoPersistencia, ExcecaoGeracaoBloco, ExcecaoNegocio {
		// Does nothing when no entries are listed, or when the answer is anything other than
		// JOptionPane.OK_OPTION.
		if (itensBloco.size() > 0) {
			int resposta = GerenciadorMensagens.getInstancia().exibirPergunta(
							Mensagens.CONFIRMAR_FINALIZACAO_BLOCO_I.getMensagem(), new String[]{"OK", "Cancelar"});

			if (resposta == JOptionPane.OK_OPTION) {
				// If gerarBloco throws, the exception leaves before any entry is removed, and the
				// confirm listener reports it.
				this.controller.gerarBloco();

				// The TreeSet removes duplicates and sorts the formatted CNPJs. For example, three
				// entries belonging to two companies produce two lines in the message.
				Set<String> cnpjs = new TreeSet<String>();
				String texto = "";
				for (DadosBlocoI dado : itensBloco) {
					cnpjs.add(UtilMascaras.formatarCnpj(dado.getCnpj()));
				}

				for (Iterator<String> it = cnpjs.iterator(); it.hasNext();) {
					String cnpj = it.next();
					texto += cnpj + "\n";
				}

				// The joined text, with each CNPJ followed by a newline, is passed as the single
				// format argument of the finished-block message.
				String mensagem = String.format(Mensagens.BLOCO_I_FINALIZADO.getMensagem(), texto);

				GerenciadorMensagens.getInstancia().exibirInformacao(mensagem);

				// Removes every entry loaded by the last atualizarTabela, not only the checked
				// ones. The table is then reloaded from the controller.
				this.controller.remover(itensBloco);

				atualizarTabela();

				// Refreshes the main window's record navigator only when the panel, its content
				// and its navigator all exist. Navigation or persistence errors there are printed
				// and not shown to the user.
				ControladorPrincipal controlador = (ControladorPrincipal) LocalizadorServicos.getInstancia()
				                .obter(ControladorPrincipal.class);
				PainelRegistro painel = controlador.getPainelRegistro();

				if (painel != null && painel.getConteudo() != null && painel.getConteudo().getNavegador() != null) {
					try {
						painel.getConteudo().getNavegador().atualizar();
					} catch (ExcecaoNavegacao excecaoNavegacao) {
						excecaoNavegacao.printStackTrace();
					} catch (ExcecaoAcessoPersistencia persistencia) {
						persistencia.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Labels sit in column 0 and fields in column 2, on matching rows 0 to 8 in the same order.
	 * Adding a field therefore needs the same gridy on both sides.
	 */
	private JPanel getFormPanel() {
		if (formPanel == null) {
			formPanel = new JPanel(new GridBagLayout());
			formPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			constraintsCampos.weightx = 0d;
			constraintsCampos.weighty = 1;
			constraintsCampos.insets = new Insets(5, 5, 5, 5);
			constraintsCampos.gridx = 0;
			constraintsCampos.anchor = GridBagConstraints.WEST;

			constraintsCampos.gridy = 0;
			formPanel.add(labelCnpj, constraintsCampos);

			constraintsCampos.gridy = 1;
			formPanel.add(labelIndAtiv, constraintsCampos);

			constraintsCampos.gridy = 2;
			formPanel.add(labelCst, constraintsCampos);

			constraintsCampos.gridy = 3;
			formPanel.add(labelNumCampo, constraintsCampos);

			constraintsCampos.gridy = 4;
			formPanel.add(labelCodTabela200, constraintsCampos);

			constraintsCampos.gridy = 5;
			formPanel.add(labelCodTabela300, constraintsCampos);

			constraintsCampos.gridy = 6;
			formPanel.add(labelValor, constraintsCampos);

			constraintsCampos.gridy = 7;
			formPanel.add(labelContaContabil, constraintsCampos);

			constraintsCampos.gridy = 8;
			formPanel.add(labelInfComp, constraintsCampos);

			constraintsCampos.gridx = 0;
			constraintsCampos.gridy = 9;
			// A gridwidth of 1000 lets the save button span every column. With the CENTER anchor
			// it sits centred under the whole form on row 9.
			constraintsCampos.gridwidth = 1000;

			constraintsCampos.anchor = GridBagConstraints.CENTER;
			formPanel.add(getSalvarButton(), constraintsCampos);

			constraintsValores.fill = GridBagConstraints.HORIZONTAL;
			constraintsValores.weightx = 1.0;
			constraintsValores.insets = new Insets(5, 5, 5, 5);
			constraintsValores.gridx = 2;

			constraintsValores.gridwidth = 1;
			constraintsValores.gridy = 0;
			formPanel.add(campoCnpj, constraintsValores);

			constraintsValores.gridy = 1;
			formPanel.add(campoIndAtiv, constraintsValores);

			constraintsValores.gridy = 2;
			formPanel.add(campoCst, constraintsValores);

			constraintsValores.gridy = 3;
			formPanel.add(campoNumCampo, constraintsValores);

			constraintsValores.gridy = 4;
			formPanel.add(campoCodTabela200, constraintsValores);

			constraintsValores.gridy = 5;
			formPanel.add(campoCodTabela300, constraintsValores);

			constraintsValores.gridy = 6;
			formPanel.add(campoValor, constraintsValores);

			constraintsValores.gridy = 7;
			formPanel.add(campoContaContabil, constraintsValores);

			constraintsValores.gridy = 8;
			formPanel.add(campoInfComp, constraintsValores);
		}

		return formPanel;
	}

	/**
	 * Botão salvar
	 */
	public JButton getSalvarButton() {
		if (botaoSalvar == null) {
			botaoSalvar = new JButton("Salvar");
			botaoSalvar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					salvarRegistro();
				}
			});
		}
		return botaoSalvar;
	}

	/**
	 * Botão remover linhas selecionadas
	 */
	public JButton getRemoverButton() {
		if (botaoRemover == null) {
			botaoRemover = new JButton("Remover Linhas Selecionadas");
			botaoRemover.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					removerSelecionados();
				}
			});
		}
		return botaoRemover;
	}

	/**
	 * Nothing is removed and no message is shown when no row is checked. Persistence errors are
	 * shown as an error message.
	 */
	protected void removerSelecionados() {
		try {
			List<DadosBlocoI> lista = getSelecionados();

			if (lista.size() > 0) {
				controller.remover(lista);
				GerenciadorMensagens.getInstancia().exibirInformacao(Mensagens.LINHAS_REMOVIDAS.getMensagem());
				atualizarTabela();
			}

		} catch (ExcecaoAcessoPersistencia e) {
			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
		}
	}

	/**
	 * Returns the entries of itensBloco whose isSelecionado is true, in list order. The list is
	 * empty when none are checked.
	 */
	private List<DadosBlocoI> getSelecionados() {
		List<DadosBlocoI> lista = new ArrayList<DadosBlocoI>();

		for (DadosBlocoI dado : itensBloco) {
			if (dado.isSelecionado()) {
				lista.add(dado);
			}
		}

		return lista;
	}

	/**
	 * Nothing is stored unless all seven required fields pass validarCampos. Any exception thrown
	 * while saving is shown through its message.
	 */
	protected void salvarRegistro() {
		try {
			if (validarCampos()) {
				DadosBlocoI dados = new DadosBlocoI();

				dados.setCnpj(campoCnpj.getInformacao().asString());
				dados.setIndAtividade(campoIndAtiv.getInformacao().asString());
				dados.setCst(campoCst.getInformacao().asString());
				dados.setNumCampo(campoNumCampo.getInformacao().asString());
				dados.setCodDet(campoCodTabela200.getInformacao().asString());
				dados.setCodComp(campoCodTabela300.getInformacao().asString());
				// The decimal comma is swapped for a dot before conversion, so the text "150,25"
				// reaches paraBigDecimal as "150.25".
				dados.setVlrComp(UtilMascaras.paraBigDecimal(campoValor.getInformacao().asString().replace(",", ".")));
				dados.setCodCta(campoContaContabil.getInformacao().asString());
				dados.setInfComp(campoInfComp.getInformacao().asString());

				// Se já existe registro equivalente, o valor é somado ao existente
				DadosBlocoI dadosBanco = controller.buscar(dados);
				if (dadosBanco != null) {
					dadosBanco.setVlrComp(dadosBanco.getVlrComp().add(dados.getVlrComp()));
					controller.excluir(dadosBanco);
					controller.incluir(dadosBanco);

					GerenciadorMensagens.getInstancia().exibirInformacao(Mensagens.REGISTRO_ATUALIZADO.getMensagem());

				} else {
					controller.incluir(dados);
					GerenciadorMensagens.getInstancia().exibirInformacao(Mensagens.REGISTRO_INCLUIDO.getMensagem());
				}

				atualizarTabela();

				// Only the value is cleared and focused, so the user can enter another amount
				// under the same selections.
				campoValor.setInformacao("");
				campoValor.requestFocus();
				campoValor.setaFoco(true);

			} else {
				GerenciadorMensagens.getInstancia().exibirErro(Mensagens.CAMPOS_INVALIDOS.getMensagem());
			}

		} catch (Exception e) {
			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
		}
	}

	/**
	 * @return Opções com todos os CNPJs
	 * @throws ExcecaoAcessoPersistencia
	 */
	private CampoSelecaoTabela getCampoCnpj() throws ExcecaoAcessoPersistencia {

		// Options map each CNPJ to its NOME. If a CNPJ appears in more than one record, the name
		// of the last record read is kept.
		if (campoCnpj == null) {
			campoCnpj = new CampoSelecaoTabela();

			Map<String, String> map = new HashMap<String, String>();

			IIteradorRegistro registros = controller.getRegistrosCnpj();

			for (Registro reg : registros) {
				map.put(reg.getCampo("CNPJ").getValor(), reg.getCampo("NOME").getValor());
			}

			campoCnpj.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
			campoCnpj.setConfiguradorLayout(posicaoCampo);

			ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
			validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
			campoCnpj.getInformacao().addValidador(validadorNaoNulo);
		}

		return campoCnpj;
	}

	/**
	 * @return JEditMoedaSwixml - campo do valor do complemento
	 */
	private JEditMoedaSwixml getCampoValor() {
		// Two validators are attached: one for a missing value and one that takes the field itself
		// and checks the value is greater than zero.
		if (campoValor == null) {
			campoValor = new JEditMoedaSwixml();

			ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
			validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());

			ValidadorMaiorQueZero validadorMaiorQueZero = new ValidadorMaiorQueZero(campoValor);

			campoValor.getInformacao().addValidador(validadorNaoNulo);
			campoValor.getInformacao().addValidador(validadorMaiorQueZero);
			campoValor.getInformacao().setNomeCampoAlternativo("");

			campoValor.setValidar(true);
		}

		return campoValor;
	}

	/**
	 * @return Opções com todos os campos da I200
	 */
	private CampoSelecaoTabela getCampoNumCampo() {
		// The observer is attached only on the first call. Every call, including the one from the
		// activity observer, resets the content to empty.
		if (campoNumCampo == null) {
			campoNumCampo = new CampoSelecaoTabela();

			// The options are the valid values declared for NUM_CAMPO of register I200 in the
			// bookkeeping's descriptor.
			Map<String, String> map = escrituracao.getDescritor().getMetadadosRegistro("I200")
			                .getMetadadosCampo("NUM_CAMPO").getMetadadosValorValido().getValorDescricao();

			campoNumCampo.setTableModelOpcoes(new ModeloTabelaOpcoes(map));

			ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
			validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
			campoNumCampo.getInformacao().addValidador(validadorNaoNulo);

			campoNumCampo.setConfiguradorLayout(posicaoCampo);

			campoNumCampo.getInformacao().addObservador(new Observador() {
				public void notifica(Object observado, String nomePropriedade, Object antigo, Object novo) {
					// A non-empty notified value is copied into the content. An empty content
					// skips all the work below.
					if (novo != null && !UtilString.isVazia(novo.toString())) {
						campoNumCampo.getInformacao().setConteudo(novo.toString());
					}

					if (!campoNumCampo.getInformacao().isVazio()) {

						// The selected code is read as an integer together with the current
						// activity indicator, which the table lookups also filter by.
						Integer codNum = Integer.parseInt(campoNumCampo.getInformacao().asString());
						String indAtiv = campoIndAtiv.getInformacao().asString();

						// Limpa campos 7.1.1/7.1.2 e 7.1.3/7.1.4 sempre que o
						// item é alterado
						campoCodTabela200.setInformacao("");
						campoCodTabela300.setInformacao("");

						try {
							// Code 2 loads revenue items, 4 general deductions and 5 specific
							// deductions, each from both the synthetic and the analytic tables.
							// Any other code leaves both lists as they were.
							switch (codNum) {
								case 2:
									// Campo 02 - receitas
									receitaItens = TabelaReceitasDeducoes.getSingleton().getItensConformeNumCampo(
									                EnumTipoDeducoesReceitas.RECEITA.getCodigo(), indAtiv);

									receitaAnaliticaItens = TabelaReceitasDeducoesAnalitica.getSingleton()
									                .getItensConformeNumCampo(EnumTipoDeducoesReceitas.RECEITA.getCodigo(),
									                                indAtiv);
									break;
								case 4:
									// Campo 04 - deduções gerais
									receitaItens = TabelaReceitasDeducoes.getSingleton().getItensConformeNumCampo(
									                EnumTipoDeducoesReceitas.GERAIS.getCodigo(), indAtiv);

									receitaAnaliticaItens = TabelaReceitasDeducoesAnalitica.getSingleton()
									                .getItensConformeNumCampo(
									                                EnumTipoDeducoesReceitas.GERAIS.getCodigo(), indAtiv);
									break;
								case 5:
									// Campo 05 - deduções específicas
									receitaItens = TabelaReceitasDeducoes.getSingleton().getItensConformeNumCampo(
									                EnumTipoDeducoesReceitas.ESPECIFICAS.getCodigo(), indAtiv);

									receitaAnaliticaItens = TabelaReceitasDeducoesAnalitica.getSingleton()
									                .getItensConformeNumCampo(
									                                EnumTipoDeducoesReceitas.ESPECIFICAS.getCodigo(),
									                                indAtiv);

									break;
								default:
									break;
							}

							// Repopula os campos de código I200 e I300
							// conforme os itens encontrados
							getCampoCodTabela200();
							getCampoCodTabela300();

						} catch (ExcecaoAcessoPersistencia e) {
							GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
						} catch (ExcecaoNegocio e) {
							GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
						}
					}
				}
			});
		}
		// Runs on every call, so calling this getter also clears the current field-number
		// selection.
		campoNumCampo.getInformacao().setConteudo("");
		return campoNumCampo;
	}

	/**
	 * @return JEditAlfa - campo de texto livre da informação complementar
	 *         (I300)
	 */
	private JEditAlfa getCampoInfComp() {
		if (campoInfComp == null) {
			campoInfComp = new JEditAlfa();
			// Limited to 90 characters and carries no required-field validator. It is therefore
			// optional and left out of validarCampos.
			campoInfComp.setMaxChars(90);
			campoInfComp.setValidar(true);
		}
		return campoInfComp;
	}

	/**
	 * @return Opções são carregadas conforme itens filtrados de acordo com a
	 *         opção selecionada no campo Número do Campo (campoNumCampo)
	 */
	private CampoSelecaoTabela getCampoCodTabela200() {
		// Campo Cód. Tabela 7.1.1/7.1.2
		if (campoCodTabela200 == null) {
			// The required-field validator and the observer are attached only when the field is
			// first created.
			campoCodTabela200 = new CampoSelecaoTabela();
			ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
			validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
			campoCodTabela200.getInformacao().addValidador(validadorNaoNulo);
			campoCodTabela200.setConfiguradorLayout(posicaoCampo);

			campoCodTabela200.getInformacao().addObservador(new Observador() {
				public void notifica(Object observado, String nomePropriedade, Object antigo, Object novo) {
					if (novo != null && !UtilString.isVazia(novo.toString())) {
						campoCodTabela200.getInformacao().setConteudo(novo.toString());
					}

					// On a non-empty selection, the 300 content is cleared. The analytic items of
					// the chosen number are then narrowed to those belonging to this code, and the
					// 300 options are rebuilt from them.
					if (!campoCodTabela200.getInformacao().isVazio()) {
						String cod = campoCodTabela200.getInformacao().asString();
						campoCodTabela300.getInformacao().clear();

						try {
							itensPorCodigo = TabelaReceitasDeducoesAnalitica.getSingleton().getItensConformeI200(cod,
							                receitaAnaliticaItens);
							getCampoCodTabela300();
						} catch (ExcecaoAcessoPersistencia e) {
							GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
						} catch (ExcecaoNegocio e) {
							GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
						}
					}
				}
			});
		}

		// Each call clears the value and rebuilds the options from receitaItens, keyed by code.
		// Repeated codes collapse to one option, and an empty list leaves no options.
		Map<String, String> map = new HashMap<String, String>();

		campoCodTabela200.setInformacao("");
		for (IItemDataSourceComValidade item : receitaItens) {
			map.put(item.getCodigo(), item.getDescricao());
		}

		campoCodTabela200.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
		return campoCodTabela200;
	}

	/**
	 * @return Cria opções a partir da lista itensPorCodigo
	 */
	private CampoSelecaoTabela getCampoCodTabela300() {
		// Campo Cód. Tabela 7.1.3/7.1.4
		if (campoCodTabela300 == null) {
			// Unlike the 200 field, no observer is attached, because nothing depends on the 300
			// choice.
			campoCodTabela300 = new CampoSelecaoTabela();
			ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
			validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
			campoCodTabela300.getInformacao().addValidador(validadorNaoNulo);
			campoCodTabela300.setConfiguradorLayout(posicaoCampo);
		}

		// Each call clears the value and rebuilds the options from itensPorCodigo. After an
		// activity change this list is empty, so no options remain.
		Map<String, String> map = new HashMap<String, String>();

		campoCodTabela300.setInformacao("");

		for (IItemDataSourceComValidade item : itensPorCodigo) {
			map.put(item.getCodigo(), item.getDescricao());
		}

		campoCodTabela300.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
		return campoCodTabela300;
	}

	/**
	 * @return CampoSelecaoTabela Ao selecionar uma opção os campos
	 *         relacionados são limpos
	 */
	private CampoSelecaoTabela getCampoIndAtiv() {
		if (campoIndAtiv == null) {
			campoIndAtiv = new CampoSelecaoTabela();

			campoIndAtiv.getInformacao().setConteudo("");

			// The options are the valid values declared for IND_ATIV of register I010. A layout
			// configurator of its own is used instead of posicaoCampo.
			Map<String, String> map = escrituracao.getDescritor().getMetadadosRegistro("I010")
			                .getMetadadosCampo("IND_ATIV").getMetadadosValorValido().getValorDescricao();

			campoIndAtiv.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
			campoIndAtiv.setConfiguradorLayout(new ConfiguradorLayoutCampo(550, 60, 470, 50, 10));

			// Seleção do Indicador de Atividade
			ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
			validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
			campoIndAtiv.getInformacao().addValidador(validadorNaoNulo);

			// The observer uses campoNumCampo, campoCodTabela200 and campoCodTabela300, which
			// criarCampos creates after this field. These must exist before any change
			// notification arrives.
			campoIndAtiv.getInformacao().addObservador(new Observador() {
				public void notifica(Object observado, String nomePropriedade, Object antigo, Object novo) {
					if (novo != null) {
						campoIndAtiv.getInformacao().setConteudo(novo.toString());
					}

					// A non-empty activity clears the field number and both codes, empties all
					// three item lists in place, and rebuilds both code fields with no options.
					// The user must pick the field number again.
					if (!campoIndAtiv.getInformacao().isVazio()) {
						// Limpa campos relacionados
						campoNumCampo.setInformacao("");
						campoCodTabela200.setInformacao("");
						campoCodTabela300.setInformacao("");
						getCampoNumCampo();

						// Limpa listas relacionadas
						receitaItens.clear();
						receitaAnaliticaItens.clear();
						itensPorCodigo.clear();

						// Recria campos (limpa opções)
						getCampoCodTabela200();
						getCampoCodTabela300();
					}
				}
			});
		}

		return campoIndAtiv;
	}

	/**
	 * @return Opções com todos os CST da tabela I100
	 * @throws ExcecaoNegocio
	 * @throws ExcecaoAcessoPersistencia
	 */
	private CampoSelecaoCst getCampoCst() throws ExcecaoAcessoPersistencia, ExcecaoNegocio {
		// Options come from the CST I100 table as parameterized in the constructor, with each
		// item's code turned to text as the key.
		if (campoCst == null) {
			campoCst = new CampoSelecaoCst();
			campoCst.getInformacao().setConteudo("");

			Map<String, String> map = new HashMap<String, String>();

			List<IItemDataSourceComValidade> listaCST = TabelaCstI100.getSingleton().getListaItens();

			for (IItemDataSourceComValidade item : listaCST) {
				map.put(item.getCodigo().toString(), item.getDescricao());
			}

			campoCst.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
			campoCst.setConfiguradorLayout(posicaoCampo);

			ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
			validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
			campoCst.getInformacao().addValidador(validadorNaoNulo);
		}

		return campoCst;
	}

	/**
	 * @return Opções com todas as contas contábeis
	 * @throws ExcecaoAcessoPersistencia
	 */
	private CampoSelecaoTabela getCampoContaContabil() throws ExcecaoAcessoPersistencia {
		if (campoContaContabil == null) {
			campoContaContabil = new CampoSelecaoTabela();

			campoContaContabil.getInformacao().setConteudo("");

			// Options map COD_CTA to NOME_CTA from the controller's account records, and a
			// repeated code keeps the last name read. No validator is attached, so validarCampos
			// never checks this field.
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<Registro> iterator = controller.getContasContabeis().iterator(); iterator.hasNext();) {
				Registro registro = iterator.next();
				map.put(registro.getCampo("COD_CTA").getValor(), registro.getCampo("NOME_CTA").getValor());
			}

			campoContaContabil.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
			campoContaContabil.setConfiguradorLayout(posicaoCampo);
		}

		return campoContaContabil;
	}

	protected void onOpen() {
	}

	/**
	 * @return true se todos os campos obrigatórios são válidos
	 */
	private boolean validarCampos() {
		boolean cnpjOk = campoCnpj.chamaValidacao();
		boolean indAtividadeOk = campoIndAtiv.chamaValidacao();
		boolean cstOk = campoCst.chamaValidacao();
		boolean numCampoOk = campoNumCampo.chamaValidacao();
		boolean codDetOk = campoCodTabela200.chamaValidacao();
		boolean codCompOk = campoCodTabela300.chamaValidacao();
		boolean vlrOk = campoValor.chamaValidacao();

		return cnpjOk && vlrOk && numCampoOk && codDetOk && codCompOk && indAtividadeOk && cstOk;
	}

	/**
	 * Fields are created top-down, and each label is bound after its field exists. The final
	 * atualizarTabela call creates the scroll pane that getTablePanel places later. The initial
	 * 200 and 300 fields start with no options, because the item lists are still empty.
	 */
	private void criarCampos() throws ParseException, ExcecaoAcessoPersistencia, ExcecaoNegocio {
		// labelCnpj
		labelCnpj = new JLabel("CNPJ (I010):");
		campoCnpj = getCampoCnpj();
		labelCnpj.setLabelFor(campoCnpj);

		// labelIndAtiv
		labelIndAtiv = new JLabel("Indicador de Atividade (I010):");
		campoIndAtiv = getCampoIndAtiv();
		labelIndAtiv.setLabelFor(campoIndAtiv);

		// labelCst
		labelCst = new JLabel("Código de Situação Tributária (I100):");
		campoCst = getCampoCst();
		labelCst.setLabelFor(campoCst);

		// labelNumCampo
		labelNumCampo = new JLabel("Número do Campo em I100:");
		campoNumCampo = getCampoNumCampo();
		labelNumCampo.setLabelFor(campoNumCampo);

		// labelCodTabela200
		labelCodTabela200 = new JLabel("Código Tabela 7.1.1/7.1.2 (I200):");
		campoCodTabela200 = getCampoCodTabela200();

		labelCodTabela200.setLabelFor(campoCodTabela200);

		// labelCodTabela300
		labelCodTabela300 = new JLabel("Código Tabela 7.1.3/7.1.4 (I300):");
		campoCodTabela300 = getCampoCodTabela300();

		labelCodTabela300.setLabelFor(campoCodTabela300);

		// labelValor
		labelValor = new JLabel("Valor do Complemento (I300):");
		campoValor = getCampoValor();
		labelValor.setLabelFor(campoValor);

		// labelContaContabil
		labelContaContabil = new JLabel("Conta Contábil (I300):");
		campoContaContabil = getCampoContaContabil();
		labelContaContabil.setLabelFor(campoContaContabil);

		// labelInfComp
		labelInfComp = new JLabel("Informação Complementar (I300):");
		campoInfComp = getCampoInfComp();
		labelInfComp.setLabelFor(campoInfComp);

		scrollPane = atualizarTabela();
	}

	/**
	 * Recarrega os dados da tabela, criando-a na primeira chamada
	 * 
	 * @throws ExcecaoAcessoPersistencia
	 */
	private JScrollPane atualizarTabela() throws ExcecaoAcessoPersistencia {

		if (tabela == null) {
			// This first model wraps the still-empty list and is replaced a few lines below.
			modeloTabela = new TabelaDadosBlocoI(itensBloco);
			tabela = new JTable(modeloTabela);
			tabela.setShowGrid(true);

			scrollPane = new JScrollPane(tabela);
		}

		itensBloco = controller.listarDados();
		modeloTabela = new TabelaDadosBlocoI(itensBloco);
		// setModel makes JTable rebuild its columns from the model, so the header checkbox, column
		// width and centring below must be reapplied on every reload.
		tabela.setModel(modeloTabela);

		TableColumn tc = tabela.getColumnModel().getColumn(TabelaDadosBlocoI.COLUNA_SELECAO);
		tc.setHeaderRenderer(new HeaderCheckBox(new SelectAllListener()));
		// Caps the checkbox column at 30 pixels so the data columns get the width.
		tc.setMaxWidth(30);

		centralizarColuna(TabelaDadosBlocoI.COLUNA_CST);
		centralizarColuna(TabelaDadosBlocoI.COLUNA_CAMPO);

		return scrollPane;
	}

	class SelectAllListener implements ItemListener {

		/**
		 * Events from sources that are not buttons are ignored. Otherwise each row's selection
		 * cell is set to the header checkbox's new state, for example all rows checked when the
		 * header box becomes SELECTED.
		 */
		public void itemStateChanged(ItemEvent e) {
			Object source = e.getSource();
			if (!(source instanceof AbstractButton))
				return;
			boolean checked = e.getStateChange() == ItemEvent.SELECTED;

			int rows = tabela.getRowCount();
			for (int row = 0; row < rows; row++)
				tabela.setValueAt(new Boolean(checked), row, TabelaDadosBlocoI.COLUNA_SELECAO);
		}

	}

	/**
	 * Serves as the header renderer of the selection column and also as the header's mouse
	 * listener. A click on that column calls doClick, which fires the ItemEvent that
	 * SelectAllListener handles.
	 */
	class HeaderCheckBox extends JCheckBox implements MouseListener, TableCellRenderer {

		private static final long serialVersionUID = 3624289336935492824L;
		protected HeaderCheckBox checkBox;
		protected int column;
		/**
		 * Set on mouse press and cleared when a click is handled, so a click counts only after a
		 * press reached this listener.
		 */
		protected boolean pressed = false;

		public HeaderCheckBox(ItemListener itemListener) {
			checkBox = this;
			checkBox.addItemListener(itemListener);
		}

		/**
		 * Copies the header's colours and font, records the view column it is painted in, and
		 * returns itself as the component that gets painted.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
			if (table != null) {
				JTableHeader header = table.getTableHeader();
				if (header != null) {
					checkBox.setForeground(header.getForeground());
					checkBox.setBackground(header.getBackground());
					checkBox.setFont(header.getFont());
					// The header listens to this checkbox alone: the ones of earlier models and the
					// earlier registrations of this one are removed before it is added again.
					for (MouseListener ouvinte : header.getMouseListeners()) {
						if (ouvinte instanceof HeaderCheckBox) {
							header.removeMouseListener(ouvinte);
						}
					}
					header.addMouseListener(checkBox);
				}
			}
			setColumn(column);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(SwingConstants.CENTER);

			return checkBox;
		}

		protected void setColumn(int column) {
			this.column = column;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * Converts the click's x position to a view column and acts only on a single click over
		 * the column this checkbox last rendered. With a double click, the first click toggles the
		 * box and the second, with a click count of 2, is ignored.
		 */
		protected void handleHeaderClick(MouseEvent e) {
			if (pressed) {
				pressed = false;

				JTableHeader header = (JTableHeader) e.getSource();
				JTable tableView = header.getTable();

				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int modelColumn = tableView.convertColumnIndexToModel(viewColumn);

				if (viewColumn == column && e.getClickCount() == 1 && modelColumn != -1) {
					doClick();
				}
			}
		}

		/**
		 * The header is repainted after handling the click. The renderer checkbox is not a live
		 * child of the header, so its new state shows only on the next paint.
		 */
		public void mouseClicked(MouseEvent e) {
			handleHeaderClick(e);
			((JTableHeader) e.getSource()).repaint();
		}

		public void mousePressed(MouseEvent e) {
			pressed = true;
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}

	/**
	 * Installs a new centred renderer on the given column. Because atualizarTabela has just
	 * recreated the columns, view and model indexes match at this point.
	 */
	private void centralizarColuna(int coluna) {
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		tabela.getColumnModel().getColumn(coluna).setCellRenderer(centerRenderer);
	}
}
