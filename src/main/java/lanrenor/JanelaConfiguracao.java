/*
 * Configuration dialog that shows the limits held by the ConfiguracaoLimites singleton (maximum
 * errors, maximum warnings and database port) plus three flags, lets the user edit them and writes
 * them back. Construction sizes the window and builds the field grid lazily through the getters.
 * Only after that does it copy the current values into the fields, because carregarValores
 * dereferences the fields those getters create. salvar validates the three text fields through
 * validarCampos, copies every value into ConfiguracaoLimites, calls gravar, and asks for a restart
 * when the port or the named-pipes flag changed. Failures raised by ConfiguracaoLimites are passed
 * to GerenciadorErros and hide the dialog.
 */
package lanrenor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.gui.xbeans.JEditInteiro;
import serpro.ppgd.negocio.Alfa;
import serpro.ppgd.negocio.Inteiro;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

public class JanelaConfiguracao extends BaseDialog{
	
	private static final long serialVersionUID = 1L;

	private static final String DESCRICAO_PORTA_BANCO = "Porta do banco de dados";
	
	/**
	 * All widget fields start null and are filled by getPainelParametros and the getTxt/getChk
	 * getters. carregarValores, salvar and validarCampos assume those getters have already run.
	 */
	private JPanel panelPrincipal = null; 
	private JPanel panelParametros = null;
	private JLabel lblErros = null;
	private JEditAlfa txtErros = null;
	private JLabel lblAvisos = null;
	private JEditAlfa txtAvisos = null;
	private JLabel lblPortaBanco = null;
	private JEditInteiro txtPortaBanco = null;
	private JCheckBox chkAtualizarVersoes = null;
	private JCheckBox chkRecuperarPisCofins = null;
	private JCheckBox chkNamedPipes = null;
	
	public JanelaConfiguracao(JFrame janelaPai, boolean modal){
    	
		super(janelaPai, modal);
		
		inicializar();
    }
	
	private void inicializar(){
		
		 setSize( 600,390 ); 
	     setLocationRelativeTo( getParent() );
	     setTitle(ChaveMensagemTela.CONFIGURAR_PARAMETROS.getTitulo());
		
	     montarLayout();
		     
	     // Must come after montarLayout: the editors are only created while the layout is built,
	     // and txtErros would still be null here otherwise.
	     carregarValores();
	}
	
	/**
	 * Copies the stored numbers into the editors as decimal strings; for example, a maximum of 100
	 * errors becomes the text "100". It also syncs the named-pipes box, while the other two boxes
	 * keep the state they got when created. An ExcecaoValidacao stops the copy at that point, is
	 * handed to GerenciadorErros and hides the dialog. salvar also calls this after a failure,
	 * refilling the fields from whatever ConfiguracaoLimites holds at that moment.
	 */
	private void carregarValores(){
		
		try {
			
	            txtErros.getInformacao().setConteudo(String.valueOf(ConfiguracaoLimites.getInstancia().getNumeroMaximoErros()));	       
	            txtAvisos.getInformacao().setConteudo(String.valueOf(ConfiguracaoLimites.getInstancia().getNumeroMaximoAvisos()));
	            txtPortaBanco.getInformacao().setConteudo(String.valueOf(ConfiguracaoLimites.getInstancia().getPortaBanco()));
	            chkNamedPipes.setSelected(ConfiguracaoLimites.getInstancia().isUsarNamedPipes());
	            
		} catch (ExcecaoValidacao erro) {
			
			GerenciadorErros.getInstancia().tratarErro(erro);
			this.setVisible(false);
		}
	}
	
	/**
	 * Places the parameter grid in row 1, spanning two columns, and lets it take all spare width
	 * and height through fill BOTH and weights of 1.0.
	 */
	private void montarLayout(){     
		
		GridBagConstraints constraintsPnlPrincipal = new GridBagConstraints(); 
		constraintsPnlPrincipal.gridx = 0;
		constraintsPnlPrincipal.fill = GridBagConstraints.BOTH;
		constraintsPnlPrincipal.insets = new Insets(5, 10, 10, 10);
		constraintsPnlPrincipal.weightx = 1.0;
		constraintsPnlPrincipal.weighty = 1.0;
		constraintsPnlPrincipal.gridwidth = 2;
		constraintsPnlPrincipal.gridy = 1;
		
		panelPrincipal = (JPanel) this.getContentPane();     
        panelPrincipal.setSize(new Dimension(351, 214));
        panelPrincipal.add(this.getPainelParametros(), constraintsPnlPrincipal);
		
        configurarAjuda();
        // Swing gives a component only one parent, so this add leaves the parameter panel in
        // getPainelConteudo with the same constraints, whatever the line above did.
        getPainelConteudo().add(this.getPainelParametros(), constraintsPnlPrincipal);
	}
	
	private void configurarAjuda(){
		
		getTitlePanel().setTitulo(ChaveMensagemTela.CONFIGURAR_PARAMETROS.getTitulo());	 
        getTitlePanel().setDescricaoAjuda(ChaveMensagemTela.CONFIGURAR_PARAMETROS.getDescricaoAjuda());
	}
	
	
	/**
	 * Builds the grid once and returns the same panel on later calls. Rows 0 to 2 pair a bold
	 * label in column 0 with its editor in column 1, and rows 3 to 5 hold one checkbox each,
	 * spanning three columns. The cancel action is registered inside the null check, so it is
	 * added to the button bar only on the first call.
	 */
	private JPanel getPainelParametros(){
		
		if (panelParametros == null){
			
			GridBagConstraints constraintsLblErros = new GridBagConstraints();
			constraintsLblErros.anchor = GridBagConstraints.WEST;
			constraintsLblErros.insets = new Insets(5, 5, 5, 5);
			constraintsLblErros.gridy = 0;
			constraintsLblErros.gridx = 0;
			constraintsLblErros.gridwidth = 1;
			constraintsLblErros.weightx = 1.0;
			
			GridBagConstraints constraintsTxtErros = new GridBagConstraints();
			constraintsTxtErros.fill = GridBagConstraints.HORIZONTAL;
			constraintsTxtErros.insets = new Insets(5, 5, 5, 5);
			constraintsTxtErros.gridy = 0;
			constraintsTxtErros.gridx = 1;
			constraintsTxtErros.gridwidth = 1;
			constraintsTxtErros.weightx = 1.0;
			 
			lblErros = new JLabel();
			lblErros.setText("Número máximo de erros");
			lblErros.setFont(new Font("Dialog", Font.BOLD, 12));
			
			
			GridBagConstraints constraintsLblAdvertencias = new GridBagConstraints();
			constraintsLblAdvertencias.anchor = GridBagConstraints.WEST;
			constraintsLblAdvertencias.insets = new Insets(5, 5, 5, 5);
			constraintsLblAdvertencias.gridy = 1;
			constraintsLblAdvertencias.gridx = 0;
			constraintsLblAdvertencias.gridwidth = 1;
			constraintsLblAdvertencias.weightx = 1.0;
			
			GridBagConstraints constraintsTxtAdvertencias = new GridBagConstraints();
			constraintsTxtAdvertencias.fill = GridBagConstraints.HORIZONTAL;
			constraintsTxtAdvertencias.insets = new Insets(5, 5, 5, 5);
			constraintsTxtAdvertencias.gridy = 1;
			constraintsTxtAdvertencias.gridx = 1;
			constraintsTxtAdvertencias.gridwidth = 1;
			constraintsTxtAdvertencias.weightx = 1.0;
			 
			lblAvisos = new JLabel();
			lblAvisos.setText("Número máximo de avisos");
			lblAvisos.setFont(new Font("Dialog", Font.BOLD, 12));
			
			GridBagConstraints constraintsLblPortaBanco = new GridBagConstraints();
			constraintsLblPortaBanco.anchor = GridBagConstraints.WEST;
			constraintsLblPortaBanco.insets = new Insets(5, 5, 5, 5);
			constraintsLblPortaBanco.gridy = 2;
			constraintsLblPortaBanco.gridx = 0;
			constraintsLblPortaBanco.gridwidth = 1;
			
			GridBagConstraints constraintsTxtPortaBanco = new GridBagConstraints();
			constraintsTxtPortaBanco.fill = GridBagConstraints.HORIZONTAL;
			constraintsTxtPortaBanco.insets = new Insets(5, 5, 5, 5);
			constraintsTxtPortaBanco.gridy = 2;
			constraintsTxtPortaBanco.gridx = 1;
			constraintsTxtPortaBanco.gridwidth = 1;
			constraintsTxtPortaBanco.weightx = 1.0;
			 
			GridBagConstraints constraintsBtnAjudaPortaBanco = new GridBagConstraints();
			constraintsBtnAjudaPortaBanco.fill = GridBagConstraints.HORIZONTAL;
			constraintsBtnAjudaPortaBanco.insets = new Insets(5, 5, 5, 5);
			constraintsBtnAjudaPortaBanco.gridy = 2;
			constraintsBtnAjudaPortaBanco.gridx = 2;
			constraintsBtnAjudaPortaBanco.gridwidth = 1;
			
			lblPortaBanco = new JLabel();
			lblPortaBanco.setText(DESCRICAO_PORTA_BANCO);
			lblPortaBanco.setFont(new Font("Dialog", Font.BOLD, 12));
			
			
			GridBagConstraints constraintsChkVerificarAtualizacoes = new GridBagConstraints();
			constraintsChkVerificarAtualizacoes.fill = GridBagConstraints.HORIZONTAL;
			constraintsChkVerificarAtualizacoes.insets = new Insets(5, 5, 5, 5);
			constraintsChkVerificarAtualizacoes.gridy = 3;
			constraintsChkVerificarAtualizacoes.gridx = 0;
			constraintsChkVerificarAtualizacoes.gridwidth = 3;
			constraintsChkVerificarAtualizacoes.weightx = 1.0;	
			
			GridBagConstraints constraintsChkRecuperarDadosPisCofins = new GridBagConstraints();
			constraintsChkRecuperarDadosPisCofins.fill = GridBagConstraints.HORIZONTAL;
			constraintsChkRecuperarDadosPisCofins.insets = new Insets(5, 5, 5, 5);
			constraintsChkRecuperarDadosPisCofins.gridy = 4;
			constraintsChkRecuperarDadosPisCofins.gridx = 0;
			constraintsChkRecuperarDadosPisCofins.gridwidth = 3;
			constraintsChkRecuperarDadosPisCofins.weightx = 1.0;
			
			GridBagConstraints constraintsChkUsarNamedPipes = new GridBagConstraints();
			constraintsChkUsarNamedPipes.fill = GridBagConstraints.HORIZONTAL;
			constraintsChkUsarNamedPipes.insets = new Insets(5, 5, 5, 5);
			constraintsChkUsarNamedPipes.gridy = 5;
			constraintsChkUsarNamedPipes.gridx = 0;
			constraintsChkUsarNamedPipes.gridwidth = 3;
			constraintsChkUsarNamedPipes.weightx = 1.0;
			
			panelParametros = new JPanel();
			panelParametros.setLayout(new GridBagLayout());     
	        panelParametros.setBorder(BorderFactory.createEmptyBorder());       
	        panelParametros.add(lblErros, constraintsLblErros);
	        panelParametros.add(this.getTxtErros(), constraintsTxtErros);
	        panelParametros.add(lblAvisos, constraintsLblAdvertencias);
	        panelParametros.add(this.getTxtAvisos(), constraintsTxtAdvertencias);
	        panelParametros.add(lblPortaBanco, constraintsLblPortaBanco);
	        panelParametros.add(this.getTxtPorta(), constraintsTxtPortaBanco);
	        panelParametros.add(this.getChkAtualizarVersoes(), constraintsChkVerificarAtualizacoes);
	        panelParametros.add(this.getChkRecuperarPisCofins(), constraintsChkRecuperarDadosPisCofins);
	        panelParametros.add(this.getChkNamedPipes(), constraintsChkUsarNamedPipes);
	        
	        // Cancel hides and disposes the dialog without copying anything into
	        // ConfiguracaoLimites, so edits in the fields are dropped.
	        getPainelBotoes().adicionarAcaoCancelar(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent evento) {
			
					setVisible(false);
					dispose();
				}			        	
	        });	
	        
		}
		
		return panelParametros;
	}
	
	private JEditAlfa getTxtErros(){
		
		if (txtErros == null){
			
			txtErros = new JEditAlfa(new Alfa("Número de Erros"), 10);
			
			adicionarValidadores(txtErros);
		}
		return txtErros;
	}	
	
	private JEditAlfa getTxtAvisos(){
		
		if (txtAvisos == null){
			
			txtAvisos = new JEditAlfa(new Alfa("Número de Avisos"), 10);
			
			adicionarValidadores(txtAvisos);
		}
		return txtAvisos;
	}
	
	/**
	 * Gives each count field two validators on its Informacao object: a ValidadorNaoNulo carrying
	 * the CAMPO_OBRIGATORIO message, and a ValidadorInteiroIntervalo built from the same editor.
	 */
	private void adicionarValidadores(JEditAlfa txt){
		
		ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
		validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
		
		txt.getInformacao().addValidador(validadorNaoNulo);
		txt.getInformacao().addValidador(new ValidadorInteiroIntervalo(txt)); 
	}
	
	/**
	 * The port uses an integer editor with only the not-null validator; unlike the two count
	 * fields, it gets no ValidadorInteiroIntervalo.
	 */
	private JEditInteiro getTxtPorta(){
		
		if (txtPortaBanco == null){
			
			txtPortaBanco = new JEditInteiro(new Inteiro("Porta do banco de dados"));
			
			ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
			validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
			
			txtPortaBanco.getInformacao().addValidador(validadorNaoNulo);
		}
		return txtPortaBanco;
	}
	
	/**
	 * The box starts in the state stored in ConfiguracaoLimites. If reading it throws
	 * ExcecaoValidacao, the error is reported, the dialog is hidden and the field stays null, so
	 * the next call tries again.
	 */
	private JCheckBox getChkAtualizarVersoes(){
		
		if (chkAtualizarVersoes == null){
			
			 try {
				
				chkAtualizarVersoes = new JCheckBox("Sempre atualizar a versão das tabelas antes de verificar pendências", ConfiguracaoLimites.getInstancia().isAtualizarVersaoTabelas());
				
				chkAtualizarVersoes.setFont(new Font("Dialog", Font.BOLD, 12));
				
			} catch (ExcecaoValidacao erro) {
				
				GerenciadorErros.getInstancia().tratarErro(erro);
				this.setVisible(false);
			}
		}
		return chkAtualizarVersoes;
	}	
	
	/**
	 * Same pattern as getChkAtualizarVersoes, with the initial state taken from
	 * isRecuperarDadosPisCofins.
	 */
	private JCheckBox getChkRecuperarPisCofins(){
		
		if (chkRecuperarPisCofins == null){
			
			try {
				
				chkRecuperarPisCofins = new JCheckBox("Recuperar dados do PIS para COFINS", ConfiguracaoLimites.getInstancia().isRecuperarDadosPisCofins());
				
				chkRecuperarPisCofins.setFont(new Font("Dialog", Font.BOLD, 12));
				
			} catch (ExcecaoValidacao erro) {
				
				GerenciadorErros.getInstancia().tratarErro(erro);
				this.setVisible(false);
			}
		}
		return chkRecuperarPisCofins;
	}
	
	/**
	 * Same pattern again, with the initial state from isUsarNamedPipes; carregarValores later sets
	 * this box once more from the same source.
	 */
	private JCheckBox getChkNamedPipes(){
		
		if (chkNamedPipes == null){
			
			try {
				
				chkNamedPipes = new JCheckBox("Utilizar \"named pipes\" para conexão com o banco de dados", ConfiguracaoLimites.getInstancia().isUsarNamedPipes());
				
				chkNamedPipes.setFont(new Font("Dialog", Font.BOLD, 12));
				
			} catch (ExcecaoValidacao erro) {
				
				GerenciadorErros.getInstancia().tratarErro(erro);
				this.setVisible(false);
			}
		}
		return chkNamedPipes;
	}

	
	/**
	 * Nothing is written when validarCampos fails: the user sees CAMPOS_INVALIDOS and the dialog
	 * stays open. Any exception on the valid path goes to GerenciadorErros, reloads the fields and
	 * hides the dialog. That includes a NumberFormatException from a field whose text does not
	 * parse as an int.
	 */
	protected void salvar() {	 
	    
		 	try {
		 		
		 		if( this.validarCampos()){
		 			
		 			// The stored port and pipe flag are read before any setter runs, so they can
		 			// be compared with the new values once saving is done.
		 			int portaAtual = ConfiguracaoLimites.getInstancia().getPortaBanco();
		 			int portaAlterada = Integer.parseInt(txtPortaBanco.getInformacao().getConteudoFormatado());
		 			
		 			boolean pipeAtual = ConfiguracaoLimites.getInstancia().isUsarNamedPipes();
		 			boolean pipeAlterada = chkNamedPipes.isSelected();
		 			
	                ConfiguracaoLimites.getInstancia().gravar();
	                
	                // Setters that ran before a failure in a later one are not undone here.
	                ConfiguracaoLimites.getInstancia().setNumeroMaximoErros(Integer.parseInt(txtErros.getInformacao().getConteudoFormatado()));
	                
	                ConfiguracaoLimites.getInstancia().setNumeroMaximoAvisos(Integer.parseInt(txtAvisos.getInformacao().getConteudoFormatado()));
	                
	                ConfiguracaoLimites.getInstancia().setPortaBanco(Integer.parseInt(txtPortaBanco.getInformacao().getConteudoFormatado()));
	            
	                // A failure while setting the flags is reported and hides the dialog, without the
	                // second gravar or the success message.
	                try {
						
						ConfiguracaoLimites.getInstancia().setAtualizarVersaoTabelas(chkAtualizarVersoes.isSelected());
						
						ConfiguracaoLimites.getInstancia().setRecuperarDadosPisCofins(chkRecuperarPisCofins.isSelected());
						
						ConfiguracaoLimites.getInstancia().setUsarNamedPipes(chkNamedPipes.isSelected());
						
					} catch (ExcecaoValidacao erro) {
						
						GerenciadorErros.getInstancia().tratarErro(erro);
						this.setVisible(false);
						return;
					}
					
					ConfiguracaoLimites.getInstancia().gravar();
					
	                GerenciadorMensagens.getInstancia().exibirInformacao(Mensagens.PARAMETROS_GRAVADOS.getMensagem());
	                
	                // Alterar a porta ou o uso de named pipes exige reiniciar
	                if(pipeAtual != pipeAlterada || portaAlterada != portaAtual){
	                	
	                	// For example, changing the port from 1433 to 1434 with the pipe box
	                	// untouched shows REINICIO_NECESSARIO and calls RecursosIdioma.reiniciar.
	                	// Saving with both unchanged only shows PARAMETROS_GRAVADOS and hides the
	                	// dialog.
	                	GerenciadorMensagens.getInstancia().exibirAviso(Mensagens.REINICIO_NECESSARIO.getMensagem());
	                	
	                	RecursosIdioma.reiniciar();
	                }
	                
	                this.setVisible(false);
		 			
		 		}else{
		 			
		 			GerenciadorMensagens.getInstancia().exibirErro(Mensagens.CAMPOS_INVALIDOS.getMensagem());
		 		}           
	        }catch (Exception erro) {
	        	
	            GerenciadorErros.getInstancia().tratarErro(erro);
	            
	            carregarValores();
	            
	            this.setVisible(false);
	        }
	 
	}
	
	/**
	 * Turns validation on for the three editors, then checks errors, warnings and port in that
	 * order. It stops at the first invalid field, because && and the if skip the later
	 * chamaValidacao calls. For example, an invalid errors field leaves the warnings and port
	 * fields unchecked, and the method returns false.
	 */
	public boolean validarCampos(){
		
	       txtErros.setValidar(true);
	       txtAvisos.setValidar(true);
	       txtPortaBanco.setValidar(true);
	       
		   boolean valido = txtErros.chamaValidacao();		   
		   valido = (valido && txtAvisos.chamaValidacao());
		   
		   if(valido)
			   valido = txtPortaBanco.chamaValidacao();
		   
	       if (valido)
	    	   
	            return true;
	       else 
	            return false;
		
	}
}
