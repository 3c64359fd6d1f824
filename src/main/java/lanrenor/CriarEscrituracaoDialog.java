/*
 * Collects the header data for a new bookkeeping file in a modal Swing dialog. On save, it builds
 * an Escrituracao plus registers 0000, 0110, 0140 and, when there is an SCP code, 0035, and hands
 * them to ServicoEscrituracao. The constructor loads the state and municipality tables, then
 * criarComponentes builds each field through its getter, where observers and focus listeners wire
 * fields to one another, and configurarJanela lays everything out in two GridBag panels. The end
 * date drives shared state: it picks versaoLeiaute and the DescritorEscrituracao whose metadata
 * feed the nature options and every register built at save time. Getter order matters, because
 * validators capture whichever fields already exist when they are built.
 */
package lanrenor;

import br.gov.tordetra.comum.util.UtilString;
import br.gov.tordetra.ppgd.gui.swixml.componentes.JEditSuframaSwixml;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumApropriacaoCreditos;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumCriterioEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumIncidenciaTributaria;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumNaturezaPJ;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumSituacaoEspecial;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoAtividade;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoContribuicaoApurada;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.FabricaDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaMunicipios;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaUfCodigoSigla;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaUfSiglaNome;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.tabelas.TabelaVersaoLeiaute;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.nucleo.mensagem.RepositorioMensagens;
import br.gov.tordetra.vepxml.nucleo.util.UtilData;
import br.gov.tordetra.vepxml.persistencia.datasource.IItemDataSourceComValidade;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.validador.regras.campo.RegraDigitoSuframa;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import serpro.ppgd.gui.editors.PPGDFormattedTextField;
import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.gui.xbeans.JEditCNPJ;
import serpro.ppgd.gui.xbeans.JEditData;
import serpro.ppgd.negocio.Observador;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

/**
 * Dialog whose fields are created by criarComponentes and afterwards read directly through the
 * fields below. Several getters build a brand-new component on every call, so they are invoked
 * only from criarComponentes.
 */
public class CriarEscrituracaoDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Both panels are built lazily by their getters on first request and reused afterwards.
	 */
	private JPanel painelPrincipal = null;   
	private JPanel painelSituacao = null;
	/**
	 * State and municipality lists loaded once in the constructor; they seed the initial option
	 * tables of campoUf and campoMunicipio, so they must be loaded before criarComponentes runs.
	 */
	private List<IItemDataSourceComValidade> listaUfs;
	private List<IItemDataSourceComValidade> listaMunicipios;
	
	private JLabel lblCnpj;
	private JLabel lblDataInicial;
	private JLabel lblDataFinal;
	private JLabel lblVersaoLeiaute;
	private JLabel lblTipoEscrituracao;
	private JLabel lblSituacaoEspecial;
	private JLabel lblNumeroReciboAnterior;
	private JLabel lblNomeEmpresarial;
	private JLabel lblUf;
	private JLabel lblMunicipio;
	private JLabel lblSuframa;
	private JLabel lblNaturezaPj;
	private JLabel lblTipoAtividade;
	private JLabel lblIncidenciaTributaria;
	private JLabel lblApropriacaoCreditos;
	private JLabel lblTipoContribuicao;
	private JLabel lblCriterioEscrituracao;
	private JLabel lblCodigoScp;
	
	private JEditCNPJ campoCnpj;
	private JEditData campoDataInicial;
	private JEditData campoDataFinal;
	private JTextField campoVersaoLeiaute;
	private CampoCodigoDescricao campoTipoEscrituracao;
	private CampoCodigoDescricao campoSituacaoEspecial;
	private JEditAlfa campoNumeroReciboAnterior;
	private JEditAlfa campoNomeEmpresarial;
	private CampoCodigoDescricao campoUf;
	private CampoCodigoDescricao campoMunicipio;
	private JEditSuframaSwixml campoSuframa;
	private CampoSelecaoTabela campoNaturezaPj;
	private CampoSelecaoTabela campoTipoAtividade;
	private CampoSelecaoTabela campoIncidenciaTributaria;
	private CampoSelecaoTabela campoApropriacaoCreditos;
	private CampoSelecaoTabela campoTipoContribuicao;
	private CampoSelecaoTabela campoCriterioEscrituracao;
	private CampoCodigoScp campoCodigoScp;

    /**
     * Numeric layout version chosen from the end date. 0 means no valid version was found, which
     * makes validarCampos fail; 3 or more adds the criterion field to validation and IND_REG_CUM
     * to register 0110.
     */
    private int versaoLeiaute = 0;
	
	/**
	 * Result of the last save that reached the service: null until then, and replaced by whatever
	 * the service returns, including null.
	 */
	private Escrituracao escrituracao;

	/**
	 * Two constraint objects reused for labels (column 0) and fields (column 2) in both panels.
	 * Each add sets gridy first, and GridBagLayout keeps its own copy of the constraints given to
	 * add, so later changes never move components already placed.
	 */
	private GridBagConstraints restricoesPainel = new GridBagConstraints();
    private GridBagConstraints restricoesCampos = new GridBagConstraints();
    
    /**
     * Descriptor cached for the current end date; getDescritorEscrituracao fills it lazily, and
     * the end-date focus handler drops it so the next call rebuilds it.
     */
    private DescritorEscrituracao descritorEscrituracao;
    /**
     * Layout shared by the incidence, appropriation and criterion fields; nature, activity and
     * contribution type get their own configurators.
     */
    private ConfiguradorLayoutCampo configuradorCampoPadrao;
    
    /**
     * Holds the version text field plus a 20-pixel strut, placed as a single cell in row 3 of the
     * main panel.
     */
    private Box boxVersaoLeiaute = Box.createHorizontalBox();
    
    /**
     * Code-to-description options for activity type; the start-date focus handler adds or removes
     * the FINANCEIRA entry here and rebuilds the table model from this same map.
     */
    private Map<String,String> mapTiposAtividade = new HashMap<String,String>();
    /**
     * Nature-of-PJ options from the current descriptor. It is empty while no descriptor exists,
     * and after an end-date change it is used to check whether the chosen nature is still offered.
     */
    private Map<String,String> mapNaturezaPj = new HashMap<String,String>();
    
	/**
	 * The state and municipality tables are loaded before criarComponentes, since getCampoUf and
	 * getCampoMunicipio iterate those lists. Persistence and business errors are passed to
	 * GerenciadorErros.
	 */
	public CriarEscrituracaoDialog(JFrame janelaPai, boolean modal){
		super(janelaPai, modal);
        try {
        	listaUfs =  TabelaUfSiglaNome.getSingleton().getListaItens();
			listaMunicipios = TabelaMunicipios.getSingleton().getListaItens();
	        configuradorCampoPadrao = new ConfiguradorLayoutCampo(400, 60, 320, 50, 10);
        }
        catch (ExcecaoAcessoPersistencia e) {
            GerenciadorErros.getInstancia().tratarErro(e);
        }
        catch (ExcecaoNegocio e) {
            GerenciadorErros.getInstancia().tratarErro(e);
        }
        
		// Fills the activity map with every EnumTipoAtividade entry. getCampoTipoAtividade then
		// removes FINANCEIRA, so that option appears only once a start date on or after the
		// DESCRITOR_4004 start date is entered.
		for (EnumTipoAtividade item : EnumTipoAtividade.values())
			mapTiposAtividade.put(item.getCodigo().toString(), item.getDescricao());
        
		// A ParseException from component creation is only printed, and the window is still
		// configured afterwards.
		try {
			criarComponentes();
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Must follow criarComponentes, because the layout adds the components and the closing
		// validation reads them.
		configurarJanela();
	}
	
	/**
	 * Sizes the window to 1000 by 750, adds the panels and centres the window on its parent. It
	 * then runs validarCampos once, ignoring the result, so each field's validators run against
	 * the initial empty values.
	 */
	private void configurarJanela() {
		setSize(1000, 750);
        setTitle(ChaveMensagemTela.CRIAR_ESCRITURACAO.getTitulo());
        montarLayout();
        setLocationRelativeTo(getParent());
        getTitlePanel().setTitulo(ChaveMensagemTela.CRIAR_ESCRITURACAO.getTitulo());
        validarCampos();
	}

	/**
	 * Places the main panel in row 1 and the special-situation panel in row 2 of the content
	 * panel. Both span two columns and take weight 1 in each direction, so they grow with the
	 * window.
	 */
	private void montarLayout() {
        GridBagConstraints constraintsPnlPrincipal = new GridBagConstraints();
        constraintsPnlPrincipal.gridx = 0;
        constraintsPnlPrincipal.fill = GridBagConstraints.BOTH;
        constraintsPnlPrincipal.insets = new Insets(5, 10, 10, 10);
        constraintsPnlPrincipal.weightx = 1.0;
        constraintsPnlPrincipal.weighty = 1.0;
        constraintsPnlPrincipal.gridwidth = 2;

        constraintsPnlPrincipal.gridy = 1;
        getTitlePanel().setTitulo(ChaveMensagemTela.CRIAR_ESCRITURACAO.getTitulo());       
        getTitlePanel().setDescricaoAjuda(ChaveMensagemTela.CRIAR_ESCRITURACAO.getDescricaoAjuda());
        getPainelConteudo().add(getPainelPrincipal(), constraintsPnlPrincipal);
        
        constraintsPnlPrincipal.gridy = 2;
        getPainelConteudo().add(getPainelSituacao(), constraintsPnlPrincipal);		
	}

	/**
	 * Lazily builds the bordered panel holding only the special-situation label and field in row
	 * 0. montarLayout requests it after getPainelPrincipal, so it resets gridy on the shared
	 * constraints before adding.
	 */
	private JPanel getPainelSituacao() {
		if(painelSituacao == null) {
			painelSituacao = new JPanel();
            painelSituacao.setLayout(new GridBagLayout());
            painelSituacao.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            
            restricoesPainel.gridx = 0;
			restricoesPainel.gridy = 0;
			restricoesPainel.insets = new Insets(5, 5, 5, 5);
			restricoesPainel.anchor = GridBagConstraints.WEST;
			painelSituacao.add(lblSituacaoEspecial, restricoesPainel);
			
            restricoesCampos.fill = GridBagConstraints.HORIZONTAL;
            restricoesCampos.weightx = 1.0;
            restricoesCampos.insets = new Insets(5, 5, 5, 5);
            restricoesCampos.gridx = 2;
            
            restricoesCampos.gridy = 0;
            painelSituacao.add(campoSituacaoEspecial, restricoesCampos);
		}
		return painelSituacao;
	}

	/**
	 * Lazily builds the main grid: labels in column 0 and fields in column 2, each label sharing
	 * its row with its field, from row 0 (CNPJ) to row 16 (criterion).
	 */
	private JPanel getPainelPrincipal() {
		if(painelPrincipal == null) {
            painelPrincipal = new JPanel();
            painelPrincipal.setLayout(new GridBagLayout());
            painelPrincipal.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
          
			restricoesPainel.gridx = 0;
			restricoesPainel.insets = new Insets(5, 5, 5, 5);
			restricoesPainel.anchor = GridBagConstraints.WEST;
			
            restricoesPainel.gridy = 0;
			painelPrincipal.add(lblCnpj, restricoesPainel);
			
            restricoesPainel.gridy = 1;
            painelPrincipal.add(lblDataInicial, restricoesPainel);
			
            restricoesPainel.gridy = 2;
            painelPrincipal.add(lblDataFinal, restricoesPainel);
			
            restricoesPainel.gridy = 3;
            painelPrincipal.add(lblVersaoLeiaute, restricoesPainel);
			
            restricoesPainel.gridy = 4;
            painelPrincipal.add(lblNomeEmpresarial, restricoesPainel);
			
            restricoesPainel.gridy = 5;
            painelPrincipal.add(lblTipoEscrituracao, restricoesPainel);
			
            restricoesPainel.gridy = 6;
            painelPrincipal.add(lblNumeroReciboAnterior, restricoesPainel);
            
            restricoesPainel.gridy = 7;
            painelPrincipal.add(lblUf, restricoesPainel);
			
            restricoesPainel.gridy = 8;
            painelPrincipal.add(lblMunicipio, restricoesPainel);
			
            restricoesPainel.gridy = 9;
            painelPrincipal.add(lblSuframa, restricoesPainel);

            restricoesPainel.gridy = 10;
            painelPrincipal.add(lblNaturezaPj, restricoesPainel);			

            restricoesPainel.gridy = 11;
            painelPrincipal.add(lblCodigoScp, restricoesPainel);

            restricoesPainel.gridy = 12;
            painelPrincipal.add(lblTipoAtividade, restricoesPainel);           
          
            restricoesPainel.gridy = 13;
            painelPrincipal.add(lblIncidenciaTributaria, restricoesPainel);
			
            restricoesPainel.gridy = 14;
            painelPrincipal.add(lblApropriacaoCreditos, restricoesPainel);
			
            restricoesPainel.gridy = 15;
            painelPrincipal.add(lblTipoContribuicao, restricoesPainel);

            restricoesPainel.gridy = 16;
            painelPrincipal.add(lblCriterioEscrituracao, restricoesPainel);

            // Fields stretch horizontally and take all spare width; column 1 stays empty as a gap
            // between labels and fields.
            restricoesCampos.fill = GridBagConstraints.HORIZONTAL;
            restricoesCampos.weightx = 1.0;
            restricoesCampos.insets = new Insets(5, 5, 5, 5);
            restricoesCampos.gridx = 2;
            
          restricoesCampos.gridy = 0;
          painelPrincipal.add(campoCnpj, restricoesCampos);
			
          restricoesCampos.gridy = 1;
          painelPrincipal.add(campoDataInicial, restricoesCampos);
			
          restricoesCampos.gridy = 2;
          painelPrincipal.add(campoDataFinal, restricoesCampos);   
          
          restricoesCampos.gridy = 3;
          painelPrincipal.add(boxVersaoLeiaute, restricoesCampos);   
			
          restricoesCampos.gridy = 4;
          painelPrincipal.add(campoNomeEmpresarial, restricoesCampos);
			
          restricoesCampos.gridy = 5;
          painelPrincipal.add(campoTipoEscrituracao, restricoesCampos);

          restricoesCampos.gridy = 6;
          painelPrincipal.add(campoNumeroReciboAnterior, restricoesCampos);
          
          restricoesCampos.gridy = 7;
          painelPrincipal.add(campoUf, restricoesCampos);

          restricoesCampos.gridy = 8;
          painelPrincipal.add(campoMunicipio, restricoesCampos);

          restricoesCampos.gridy = 9;
          painelPrincipal.add(campoSuframa, restricoesCampos);

          restricoesCampos.gridy = 10;
          painelPrincipal.add(campoNaturezaPj, restricoesCampos);
          
          restricoesCampos.gridy = 11;
          painelPrincipal.add(campoCodigoScp, restricoesCampos);

          restricoesCampos.gridy = 12;
          painelPrincipal.add(campoTipoAtividade, restricoesCampos);

          restricoesCampos.gridy = 13;
          painelPrincipal.add(campoIncidenciaTributaria, restricoesCampos);

          restricoesCampos.gridy = 14;
          painelPrincipal.add(campoApropriacaoCreditos, restricoesCampos);

          restricoesCampos.gridy = 15;
          painelPrincipal.add(campoTipoContribuicao, restricoesCampos);
          
          restricoesCampos.gridy = 16;
          painelPrincipal.add(campoCriterioEscrituracao, restricoesCampos);

          // Initial state: the criterion stays disabled until the activity or incidence observers
          // enable it, the version is shown but cannot be typed, and the SCP code waits for the
          // SCP nature.
          campoCriterioEscrituracao.setEnabled(false);
          campoVersaoLeiaute.setEditable(false);
          UtilHabilitacaoCampo.setHabilitado(campoCodigoScp, false);
          
          // Cancel hides and disposes the dialog without touching escrituracao, so getEscrituracao
          // returns whatever the last save produced, or null if none ran.
          getPainelBotoes().adicionarAcaoCancelar(new ActionListener(){
              public void actionPerformed(ActionEvent e) {
                  setVisible(false);
                  dispose();
              }
          });
          // The etched border set above is replaced here by an empty one, leaving the main panel
          // without a visible border.
          painelPrincipal.setBorder(BorderFactory.createEmptyBorder());
		}
		return painelPrincipal;
	}
	
    /**
     * Called once, from criarComponentes; attaches the CNPJ check and a required-value validator.
     */
    private JEditCNPJ getCampoCnpj() {
        if (campoCnpj == null) {
            campoCnpj = new JEditCNPJ();
        }
        campoCnpj.getInformacao().addValidador(new ValidadorCnpjCampo(campoCnpj));
        campoCnpj.getInformacao().addValidador(new ValidadorNaoNulo((byte) 3));
        return campoCnpj;
    }

	/**
	 * SCP code field with its own format validator plus a required check. validarCampos runs it
	 * only while the field is enabled, which the nature observer allows for the SCP nature alone.
	 */
	private CampoCodigoScp getCampoCodigoScp() {
		if (campoCodigoScp == null) {
			campoCodigoScp = new CampoCodigoScp();
			campoCodigoScp.getInformacao().addValidador(new ValidadorCodigoScp(campoCodigoScp));
	        ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
	        validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());	        
	        campoCodigoScp.getInformacao().addValidador(validadorNaoNulo);
		}
		return campoCodigoScp;
	}
	
	/**
	 * Start date field. The validator is built with the end date field, created here when needed,
	 * and whatever campoSituacaoEspecial holds at this moment, so creation order in
	 * criarComponentes matters.
	 */
	private JEditData getCampoDataInicial() {
		if (campoDataInicial == null) {
			campoDataInicial = new JEditData();
			campoDataInicial.getInformacao().addValidador(new ValidadorDataInicial(campoDataInicial, getCampoDataFinal(), campoSituacaoEspecial));
	        ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
	        validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());	        
	        campoDataInicial.getInformacao().addValidador(validadorNaoNulo);
		}
		// Runs on every focus loss of the inner editor. A start date before the DESCRITOR_4004
		// start date removes FINANCEIRA from the activity options; an equal or later date puts it
		// back, and the table model is rebuilt in both cases. An empty date disables the criterion
		// field, and text that does not parse as dd/MM/yyyy leaves the options as they were.
		campoDataInicial.getComponent(0).addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evento) {
				try {
					if (!campoDataInicial.getInformacao().isVazio()) {
						// For example, "15/03/2019" parses to midnight of that day and is then
						// compared with the descriptor's start date.
						SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
						Date dataIni = df.parse(campoDataInicial.getInformacao().getConteudoFormatado());
						if (dataIni.compareTo(EnumXmlDescritorEscrituracao.DESCRITOR_4004.getDtIni()) < 0) {
							mapTiposAtividade.remove(EnumTipoAtividade.FINANCEIRA.getCodigo().toString());
							campoTipoAtividade.setTableModelOpcoes(new ModeloTabelaOpcoes(mapTiposAtividade));
						}
						else {
							mapTiposAtividade.put(EnumTipoAtividade.FINANCEIRA.getCodigo().toString(), EnumTipoAtividade.FINANCEIRA.getDescricao());
							campoTipoAtividade.setTableModelOpcoes(new ModeloTabelaOpcoes(mapTiposAtividade));						
						}
					}
					else 
						campoCriterioEscrituracao.setEnabled(false);
				}
				catch (ParseException e) {
				}
			}
		});
		return campoDataInicial;
	}

	/**
	 * End-date field. Its validator receives the start-date field, which getCampoDataInicial
	 * assigns before calling this getter, so that reference is already set.
	 */
	private JEditData getCampoDataFinal() {
		if (campoDataFinal == null) {
			campoDataFinal = new JEditData();
			campoDataFinal.getInformacao().addValidador(new ValidadorDataFinal(campoDataInicial, campoDataFinal, campoSituacaoEspecial));
	        ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
	        validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());	        
	        campoDataFinal.getInformacao().addValidador(validadorNaoNulo);
			// When focus leaves a filled end date, the layout version and descriptor are
			// recomputed for that date, and the nature options are then reloaded from the new
			// descriptor.
			campoDataFinal.getComponent(0).addFocusListener( new FocusAdapter(){
				public void focusLost(FocusEvent evento) {
					if(!campoDataFinal.getInformacao().isVazio()){
						try {
							// The masked text "31/12/2020" becomes "31122020" before conversion to
							// a Date.
							Date dataFin = UtilData.converterParaData(campoDataFinal.getInformacao().getConteudoFormatado().replaceAll("/",""));      
							// The version table is parametrized with the date under key
							// dataValidaCodigos before it is asked for the version valid on that
							// date.
							HashMap<String,Object> configuracoes = new HashMap<String,Object>();
							configuracoes.put("dataValidaCodigos",dataFin );
							TabelaVersaoLeiaute.getSingleton().parametrizar(configuracoes );
							IItemDataSourceComValidade item = TabelaVersaoLeiaute.getSingleton().getVersaoLeiauteValida(dataFin);
							// A version code such as "3" is shown in the box and stored as 3. No
							// valid version clears the text and stores 0, which then fails
							// validarCampos.
							if(item != null){
							    campoVersaoLeiaute.setText(item.getCodigo());
							    versaoLeiaute = Integer.parseInt(item.getCodigo());
							}
							else {
								campoVersaoLeiaute.setText("");
								versaoLeiaute = 0;
							}							
                            // Clearing the cached descriptor forces getDescritorEscrituracao to
                            // rebuild it from the new end date; getCampoNaturezaPj then refills
                            // mapNaturezaPj and the option table from that descriptor.
                            DescritorEscrituracao descritorAntigo = descritorEscrituracao;
                            descritorEscrituracao = null;
                            getDescritorEscrituracao();
                            getCampoNaturezaPj();
                            // A chosen nature is cleared only when the descriptor version actually
                            // changed and the new options lack its code. On the first end date
                            // there is no old descriptor, so nothing is cleared.
                            if (descritorAntigo != null && descritorAntigo.getVersao() != descritorEscrituracao.getVersao()) {
                                String indNatPj = getCampoNaturezaPj().getInformacao().asString();
                                if (!mapNaturezaPj.containsKey(indNatPj))
                                    getCampoNaturezaPj().getInformacao().setConteudo("");                               
                            }
						} catch (ExcecaoNegocio e) {
							e.printStackTrace();
						} catch (ExcecaoAcessoPersistencia e) {
							e.printStackTrace();
						} catch (ExcecaoEnvio e) {
							GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}		
		return campoDataFinal;
	}

    /**
     * Required company-name field limited to 100 characters; it is called once, from
     * criarComponentes.
     */
    private JEditAlfa getCampoNomeEmpresarial() {
        if (campoNomeEmpresarial == null) {
            campoNomeEmpresarial = new JEditAlfa();
        }
        ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
        validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
        campoNomeEmpresarial.getInformacao().addValidador(validadorNaoNulo);
        campoNomeEmpresarial.getInformacao().setNomeCampoAlternativo("");
        campoNomeEmpresarial.setMaxChars(100);
        campoNomeEmpresarial.setValidar(true);
        return campoNomeEmpresarial;
    }

	/**
	 * Builds a new field on each call, offering every EnumTipoEscrituracao code and requiring a
	 * value.
	 */
	private CampoCodigoDescricao getCampoTipoEscrituracao() {
    	campoTipoEscrituracao = new CampoCodigoDescricao();
        campoTipoEscrituracao.getInformacao().setConteudo("");
        Map<String, String> map = new HashMap<String, String>();
        for (EnumTipoEscrituracao tipo : EnumTipoEscrituracao.values()) {
            map.put(tipo.getCodigo().toString(), tipo.getDescricao());
        }
        campoTipoEscrituracao.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
        ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
        validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
        campoTipoEscrituracao.getInformacao().addValidador(validadorNaoNulo);

        // Keeps the previous-receipt field in step with the type. Code "0" disables it, marks it
        // read-only and clears it; any other code enables it for editing; an empty type clears it
        // but leaves it enabled and editable.
        campoTipoEscrituracao.getInformacao().addObservador(new Observador(){
            public void notifica(Object observado, String nomePropriedade, Object antigo, Object novo) {
                // The new value is written back in string form, so the asString checks below see
                // the selected code.
                if(novo!=null){
                    campoTipoEscrituracao.getInformacao().setConteudo(novo.toString());
                }
                if(!campoTipoEscrituracao.getInformacao().isVazio()){
                    campoNumeroReciboAnterior.getInformacao().setHabilitado(!"0".equals( campoTipoEscrituracao.getInformacao().asString()));
                    campoNumeroReciboAnterior.getInformacao().setReadOnly("0".equals( campoTipoEscrituracao.getInformacao().asString()));
                    if ("0".equals( campoTipoEscrituracao.getInformacao().asString()))
                        campoNumeroReciboAnterior.getInformacao().setConteudo("");
                }
                else {  
                    campoNumeroReciboAnterior.getInformacao().setConteudo("");
                    campoNumeroReciboAnterior.getInformacao().setHabilitado(true);
                    campoNumeroReciboAnterior.getInformacao().setReadOnly(false);                    
                }
            }       
        });
        return campoTipoEscrituracao;
    }

    /**
     * Optional special-situation field, built anew per call, listing every EnumSituacaoEspecial
     * code. It has no required validator, and its value is read by the date validators and by
     * register 0000.
     */
    private CampoCodigoDescricao getCampoSituacaoEspecial() {
        campoSituacaoEspecial = new CampoCodigoDescricao();
        campoSituacaoEspecial.getInformacao().setConteudo("");
        Map<String, String> map = new HashMap<String, String>();
        for (EnumSituacaoEspecial item : EnumSituacaoEspecial.values())
            map.put(item.getCodigo().toString(), item.getDescricao());
        campoSituacaoEspecial.setTableModelOpcoes(new ModeloTabelaOpcoes(map));        
        return campoSituacaoEspecial;
    }
    
    /**
     * Previous-receipt field, at most 41 characters. It gets no validator here; its enabled and
     * read-only state is driven by the bookkeeping-type observer.
     */
    private JEditAlfa getCampoNumeroReciboAnterior() {
    	if (campoNumeroReciboAnterior == null) {
            campoNumeroReciboAnterior = new JEditAlfa();
            campoNumeroReciboAnterior.setMaxChars(41);
            campoNumeroReciboAnterior.setValidar(true);
        }
        return campoNumeroReciboAnterior;   
    }	
	
    /**
     * State field, built anew per call, with options from listaUfs and a required check.
     */
    private CampoCodigoDescricao getCampoUf() {
        campoUf = new CampoCodigoDescricao();
        campoUf.getInformacao().setConteudo("");
        Map<String, String> map = new HashMap<String, String>();
        for (IItemDataSourceComValidade item : listaUfs) {
           map.put(item.getCodigo(), item.getDescricao());
        }
        campoUf.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
        ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
    	validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
        campoUf.getInformacao().addValidador(validadorNaoNulo);
        // On a state change, a previous non-blank state clears the municipality. The new sigla is
        // then looked up to get the state code, and the municipality options are narrowed to that
        // state; an unknown sigla leaves the options unchanged.
        campoUf.getInformacao().addObservador(new Observador(){

            public void notifica(Object observado, String nomePropriedade, Object antigo, Object novo) {
				try {
					if (antigo != null && !antigo.toString().trim().equals("")) {
						campoMunicipio.getInformacao().setConteudo("");
					}
					IItemDataSourceComValidade itemCodigoSigla = TabelaUfCodigoSigla.getSingleton().getItemPelaSigla(novo.toString());
					if(itemCodigoSigla != null){
						List<IItemDataSourceComValidade> municipios = TabelaMunicipios.getSingleton().getMunicipiosDoEstado(itemCodigoSigla.getCodigo());
						Map<String, String> municipiosMap = new HashMap<String, String>();
						for (IItemDataSourceComValidade item : municipios) {
							municipiosMap.put(item.getCodigo(), item.getDescricao());
						}
						campoMunicipio.setTableModelOpcoes(new ModeloTabelaOpcoes(municipiosMap));
					}
				} catch (ExcecaoAcessoPersistencia e) {
					throw ConversorExcecao.converter(e);
				} catch (ExcecaoNegocio e) {
					throw ConversorExcecao.converter(e);
				}
            }
         });
        // Validation runs when the code box loses focus, so a mistyped state is flagged
        // immediately rather than only at save.
        campoUf.getTxtCodigo().addFocusListener(new FocusAdapter() {
        	@Override
        	public void focusLost(FocusEvent e) {
        		campoUf.chamaValidacao();
        	}
        });
        return campoUf;
    }

    /**
     * Municipality field, built anew per call, initially listing every municipality from
     * listaMunicipios until a state selection narrows the options.
     */
    private CampoCodigoDescricao getCampoMunicipio() {
        campoMunicipio = new CampoCodigoDescricao();
        campoMunicipio.getInformacao().setConteudo("");
        Map<String, String> map = new HashMap<String, String>();
        for (IItemDataSourceComValidade item : listaMunicipios) {
           map.put(item.getCodigo(), item.getDescricao());
        }
        campoMunicipio.setTableModelOpcoes(new ModeloTabelaOpcoes(map));  
        ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
        validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
    	campoMunicipio.getInformacao().addValidador(validadorNaoNulo);
    	campoMunicipio.getTxtCodigo().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				campoMunicipio.chamaValidacao();
			}
		});
    	// The code is compared with the new value's string form; a null value and every other code
    	// make the SUFRAMA field non-editable.
    	campoMunicipio.getInformacao().addObservador(new Observador() {
			public void notifica(Object observado, String nomePropriedade, Object antigo, Object novo) {
				// inscrição na SUFRAMA só é editável para o município de código 1302603
				if (novo != null && novo.toString().equals("1302603"))
					campoSuframa.setHabilitadoParaEdicao("true");
				else
					campoSuframa.setHabilitadoParaEdicao("false");				
			}
		});
        return campoMunicipio;
    }

    /**
     * Created once. Editing starts disabled and only the municipality observer turns it on; the
     * validator applies the SUFRAMA check-digit rule.
     */
    private JEditSuframaSwixml getCampoSuframa() {
        if (campoSuframa == null) {
        	campoSuframa = new JEditSuframaSwixml();
        	campoSuframa.setHabilitadoParaEdicao("false");
            campoSuframa.getInformacao().addValidador(new ValidadorSuframa(new RegraDigitoSuframa(), RepositorioMensagens.getInstancia()));
        }
        return campoSuframa;
    }    
    
    /**
     * The field and its observer are created only once, but each call rebuilds mapNaturezaPj from
     * the IND_NAT_PJ valid values in register 0000 of the current descriptor and installs a new
     * option table. During criarComponentes no descriptor exists yet, so the options stay empty
     * until an end date is entered.
     */
    private CampoSelecaoTabela getCampoNaturezaPj() {
    	if (campoNaturezaPj == null) {
    		campoNaturezaPj = new CampoSelecaoTabela();
    		campoNaturezaPj.getInformacao().setConteudo("");
	        campoNaturezaPj.setConfiguradorLayout(new ConfiguradorLayoutCampo(600, 60, 500, 50, 10));

	        // Choosing the SCP nature enables the SCP code field. Any other value clears that code
	        // and disables the field, which drops it from validarCampos and leaves register 0035
	        // out of the save.
	        campoNaturezaPj.getInformacao().addObservador(new Observador() {
				public void notifica(Object observado, String nomePropriedade,	Object antigo, Object novo) {
					if (novo != null) 
						campoNaturezaPj.getInformacao().setConteudo(novo.toString());
					if (EnumNaturezaPJ.SOCIEDADE_CONTA_PARTICIPACAO.getCodigo().toString().equals(campoNaturezaPj.getInformacao().asString())) 
						UtilHabilitacaoCampo.setHabilitado(campoCodigoScp, true);						
					else {		
						campoCodigoScp.getInformacao().setConteudo("");
						UtilHabilitacaoCampo.setHabilitado(campoCodigoScp, false);
					}					
				}	        	
	        });
    	}
    	
    	mapNaturezaPj = new HashMap<String, String>(); 
        if (descritorEscrituracao != null)
            mapNaturezaPj = descritorEscrituracao.getMetadadosRegistro("0000").getMetadadosCampo("IND_NAT_PJ").getMetadadosValorValido().getValorDescricao();

        campoNaturezaPj.setTableModelOpcoes(new ModeloTabelaOpcoes(mapNaturezaPj));
    	return campoNaturezaPj;
    }
    
	/**
	 * Activity-type field, built anew per call. FINANCEIRA is removed from the shared map here so
	 * the option list starts without it, and the start-date handler may add it back later.
	 */
	private CampoSelecaoTabela getCampoTipoAtividade() {
		campoTipoAtividade = new CampoSelecaoTabela();
		campoTipoAtividade.getInformacao().setConteudo("");

		mapTiposAtividade.remove(EnumTipoAtividade.FINANCEIRA.getCodigo().toString());
		
		campoTipoAtividade.setTableModelOpcoes(new ModeloTabelaOpcoes(mapTiposAtividade));
		campoTipoAtividade.setConfiguradorLayout(new ConfiguradorLayoutCampo(550, 60, 470, 50, 10));

		// This validator reads campoDataInicial, so the start-date field must already exist when
		// this getter runs.
		campoTipoAtividade.getInformacao().addValidador(new ValidadorDataInicialFinanceira(campoDataInicial, campoTipoAtividade));
		campoTipoAtividade.getTxtCodigo().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				campoTipoAtividade.chamaValidacao();
			}
		});

		// A FINANCEIRA activity forces incidence code "2", clears the criterion and locks both
		// fields. Any other value clears the incidence and unlocks both, so each change to a
		// non-financial activity also wipes a chosen incidence.
		campoTipoAtividade.getInformacao().addObservador(new Observador() {
			public void notifica(Object observado, String nomePropriedade,	Object antigo, Object novo) {
				if (novo != null) {
					campoTipoAtividade.getInformacao().setConteudo(novo.toString());
				}
				if (EnumTipoAtividade.FINANCEIRA.getCodigo().toString().equals(campoTipoAtividade.getInformacao().asString())) {
					campoIncidenciaTributaria.getInformacao().setConteudo("2");
                    campoCriterioEscrituracao.getInformacao().setConteudo("");					
					campoIncidenciaTributaria.setEnabled(false);
                    campoCriterioEscrituracao.setEnabled(false);
				}
				else {
					campoIncidenciaTributaria.getInformacao().setConteudo("");
					campoIncidenciaTributaria.setEnabled(true);
                    campoCriterioEscrituracao.setEnabled(true);
				}
			}
		});
		return campoTipoAtividade;
	}	

	/**
	 * Required incidence field, built anew per call, listing every EnumIncidenciaTributaria code
	 * with the shared layout.
	 */
	private CampoSelecaoTabela getCampoIncidenciaTributaria() {
		campoIncidenciaTributaria = new CampoSelecaoTabela();
		campoIncidenciaTributaria.getInformacao().setConteudo("");
		Map<String, String> map = new HashMap<String, String>();
		for (EnumIncidenciaTributaria item : EnumIncidenciaTributaria.values())
			map.put(item.getCodigo().toString(), item.getDescricao());

		campoIncidenciaTributaria.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
		campoIncidenciaTributaria.setConfiguradorLayout(configuradorCampoPadrao);
	    ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
	    validadorNaoNulo.setMensagemValidacao(MensagemValidacao.CAMPO_OBRIGATORIO.getMensagem());
    	campoIncidenciaTributaria.getInformacao().addValidador(validadorNaoNulo);
    	// The cumulative regime enables the criterion and disables and clears the
    	// credit-appropriation method; any other non-empty code does the opposite and clears the
    	// criterion. Each affected field is revalidated at once, so its error state follows the
    	// switch.
    	campoIncidenciaTributaria.getInformacao().addObservador(new Observador(){

            public void notifica(Object observado, String nomePropriedade,	Object antigo, Object novo) {
            	if(novo!=null){
                    campoIncidenciaTributaria.getInformacao().setConteudo(novo.toString());
                }
                if(!campoIncidenciaTributaria.getInformacao().isVazio()){
                	if (campoIncidenciaTributaria.getInformacao().asString().equals(EnumIncidenciaTributaria.REGIME_CUMULATIVO.getCodigo().toString())) {
                    	campoCriterioEscrituracao.setEnabled(true);
                    	campoCriterioEscrituracao.chamaValidacao();
                    	campoApropriacaoCreditos.setEnabled(false);
                    	campoApropriacaoCreditos.getInformacao().setConteudo("");
                    	campoApropriacaoCreditos.chamaValidacao();
                	}
                	else {
                        campoCriterioEscrituracao.setEnabled(false);
                        campoCriterioEscrituracao.getInformacao().setConteudo("");
                    	campoCriterioEscrituracao.chamaValidacao();
                        campoApropriacaoCreditos.setEnabled(true);
                        campoApropriacaoCreditos.chamaValidacao();
                	}
                }
                else {
                	// With no incidence, only the criterion is reset: it is cleared and made
                	// enabled and editable at the information level, while the appropriation
                	// method keeps its last state.
                	campoCriterioEscrituracao.getInformacao().setConteudo("");
                	campoCriterioEscrituracao.getInformacao().setHabilitado(true);
                	campoCriterioEscrituracao.getInformacao().setReadOnly(false);
                	campoCriterioEscrituracao.chamaValidacao();
                }
            }       
         });
		return campoIncidenciaTributaria;
	}	
	
    /**
     * The validator pairs the method with the incidence field, so getCampoIncidenciaTributaria
     * must run first. No required-value validator is added here.
     */
    private CampoSelecaoTabela getCampoApropriacaoCreditos() {
        campoApropriacaoCreditos = new CampoSelecaoTabela();
        campoApropriacaoCreditos.getInformacao().setConteudo("");
        campoApropriacaoCreditos.getInformacao().addValidador(new ValidadorMetodoApropriacaoCreditos(campoApropriacaoCreditos, campoIncidenciaTributaria));
        Map<String, String> map = new HashMap<String, String>();
        for (EnumApropriacaoCreditos item : EnumApropriacaoCreditos.values())
            map.put(item.getCodigo().toString(), item.getDescricao());
        campoApropriacaoCreditos.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
        campoApropriacaoCreditos.setConfiguradorLayout(configuradorCampoPadrao);		
        return campoApropriacaoCreditos;
    }

    /**
     * Contribution-type field with no validator; validarCampos does not check it, and its value
     * goes straight into COD_TIPO_CONT.
     */
    private CampoSelecaoTabela getCampoTipoContribuicao() {
        campoTipoContribuicao = new CampoSelecaoTabela();
        campoTipoContribuicao.getInformacao().setConteudo("");
        Map<String, String> map = new HashMap<String, String>();
        for (EnumTipoContribuicaoApurada item : EnumTipoContribuicaoApurada.values())
            map.put(item.getCodigo().toString(), item.getDescricao());
        campoTipoContribuicao.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
        campoTipoContribuicao.setConfiguradorLayout(new ConfiguradorLayoutCampo(600, 60, 520, -100, 10));		
        return campoTipoContribuicao;
    }
    
    /**
     * Criterion field. Its validator captures the incidence field created earlier, and losing
     * focus from either the code or the description box calls atualizarIncidenciaPorCriterio.
     */
    private CampoSelecaoTabela getCampoCriterioEscrituracao() {
        campoCriterioEscrituracao = new CampoSelecaoTabela();
        campoCriterioEscrituracao.getInformacao().setConteudo("");
        Map<String, String> map = new HashMap<String, String>();
        for (EnumCriterioEscrituracao item : EnumCriterioEscrituracao.values())
            map.put(item.getCodigo().toString(), item.getDescricao());
        campoCriterioEscrituracao.setTableModelOpcoes(new ModeloTabelaOpcoes(map));
        campoCriterioEscrituracao.setConfiguradorLayout(configuradorCampoPadrao);	
        campoCriterioEscrituracao.getInformacao().addValidador(new ValidadorCriterioEscrituracao(campoCriterioEscrituracao, campoIncidenciaTributaria));
        campoCriterioEscrituracao.getTxtCodigo().addFocusListener(new FocusAdapter(){
        	@Override
        	public void focusLost(FocusEvent e) {
        		atualizarIncidenciaPorCriterio();
        	}
        });
        campoCriterioEscrituracao.getTxtDescricao().addFocusListener(new FocusAdapter(){
        	@Override
        	public void focusLost(FocusEvent e) {
        		atualizarIncidenciaPorCriterio();
        	}
        });
        return campoCriterioEscrituracao;
    }
    
    /**
     * Any non-empty criterion sets the incidence to the REGIME_CUMULATIVO code, matching the
     * incidence observer, which enables the criterion only for that regime. An empty criterion
     * leaves the incidence untouched.
     */
    private void atualizarIncidenciaPorCriterio() {
		String codigo = campoCriterioEscrituracao.getInformacao().getConteudoFormatado();
		if(codigo!=null && !codigo.equals(""))
          campoIncidenciaTributaria.getInformacao().setConteudo(EnumIncidenciaTributaria.REGIME_CUMULATIVO.getCodigo().toString());		
	}

	protected void salvar() {

    	// The date validators run first as standalone checks, so the first date error is shown and
    	// saving stops before any other field is checked.
    	RetornoValidacao validacaoDataInicial = new ValidadorDataInicial(campoDataInicial, campoDataFinal, campoSituacaoEspecial).validarImplementado();
		if (validacaoDataInicial != null) {
			GerenciadorMensagens.getInstancia().exibirErro(validacaoDataInicial.getMensagemValidacao());
			return;
		}
		
		RetornoValidacao validacaoDataFinal = new ValidadorDataFinal(campoDataInicial, campoDataFinal, campoSituacaoEspecial).validarImplementado();
		if (validacaoDataFinal != null) {
			GerenciadorMensagens.getInstancia().exibirErro(validacaoDataFinal.getMensagemValidacao());
			return;
		}
		    	
    	// The municipality-state cross-check is attached only here, so it applies from the first
    	// save attempt onward.
    	campoMunicipio.getInformacao().addValidador(new ValidadorMunicipioUf(campoMunicipio, campoUf));

		try {				
			// Only when every check in validarCampos passes is a new Escrituracao filled and sent
			// with the registers. Any exception, including one thrown while building the
			// registers, is shown as its message and the dialog stays open.
			if(validarCampos()){
				escrituracao = new Escrituracao();
				escrituracao.setCnpj(campoCnpj.getInformacao().asString());
				// The type code is parsed to an int, e.g. "1" becomes 1, and mapped back to its
				// enum value.
				escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(Integer.valueOf(campoTipoEscrituracao.getInformacao().asString())));
				// Masked "01/01/2020" loses its slashes to become "01012020" before conversion to
				// milliseconds.
				escrituracao.setDataInicial(new Date(UtilData.converterParaMilissegundos(campoDataInicial.getConteudoComMascara().replace("/", ""))));
				escrituracao.setDataFinal(new Date(UtilData.converterParaMilissegundos(campoDataFinal.getConteudoComMascara().replace("/", ""))));
				escrituracao.setNomeContribuinte(campoNomeEmpresarial.getInformacao().asString());
				escrituracao.setNumeroReciboAnterior(campoNumeroReciboAnterior.getInformacao().asString());
				escrituracao.setTamanhoSemAssinatura(0L);
				escrituracao.setNaturezaEscrituracao(0);
				escrituracao.setCod_scp(campoCodigoScp.getInformacao().asString());
				
				// The 0035 argument is null when there is no SCP code. The returned entity
				// replaces the local one, and only a non-null result shows the success message and
				// hides the dialog.
				escrituracao = ServicoEscrituracao.getInstancia().criarEscrituracao(escrituracao, montarRegistro0000(), montarRegistro0110(), montarRegistro0140(), montarRegistro0035(),OpcoesValidacao.getInstancia());
				if (escrituracao != null) {
					GerenciadorMensagens.getInstancia().exibirInformacao(Mensagens.ESCRITURACAO_CRIADA.getMensagem());
					setVisible(false);
				}
			}
			else {
				GerenciadorMensagens.getInstancia().exibirErro(Mensagens.CAMPOS_INVALIDOS.getMensagem());
			}
		} catch (Exception e) {
			GerenciadorMensagens.getInstancia().exibirErro(e.getMessage());
		}
	}
    
    /**
     * Fills register 0000 with its fields in a fixed order. Dates pass through
     * UtilData.formatarSemMascara, and the metadata come from the end-date descriptor, which is
     * built here if still missing.
     */
    private Registro montarRegistro0000() {    	
        List<Campo> list = new ArrayList<Campo>();
		list.add(new Campo("REG", "0000"));
        list.add(new Campo("COD_VER", campoVersaoLeiaute.getText()));        
        list.add(new Campo("TIPO_ESCRIT", campoTipoEscrituracao.getInformacao().asString()));
        list.add(new Campo("IND_SIT_ESP", campoSituacaoEspecial.getInformacao().asString()));
        list.add(new Campo("NUM_REC_ANTERIOR", campoNumeroReciboAnterior.getInformacao().asString()));
        list.add(new Campo("DT_INI",UtilData.formatarSemMascara(campoDataInicial.getInformacao().getConteudoFormatado())));
        list.add(new Campo("DT_FIN",UtilData.formatarSemMascara(campoDataFinal.getInformacao().getConteudoFormatado())));
        list.add(new Campo("NOME", campoNomeEmpresarial.getInformacao().asString()));
        list.add(new Campo("CNPJ", campoCnpj.getInformacao().asString()));
        list.add(new Campo("UF", campoUf.getInformacao().asString()));
        list.add(new Campo("COD_MUN", campoMunicipio.getInformacao().asString()));
        list.add(new Campo("SUFRAMA", campoSuframa.getInformacao().asString()));
        list.add(new Campo("IND_NAT_PJ", campoNaturezaPj.getInformacao().asString()));
        list.add(new Campo("IND_ATIV", campoTipoAtividade.getInformacao().asString()));
        Registro registro = new Registro(0L, getDescritorEscrituracao().getMetadadosRegistro("0000"));
        registro.setCampos(list);                    
        return registro;
    }

    /**
     * Register 0110 carries the incidence, the appropriation method and the contribution type.
     */
    private Registro montarRegistro0110() {
        List<Campo> list = new ArrayList<Campo>();
		list.add(new Campo("REG", "0110"));
        list.add(new Campo("COD_INC_TRIB", campoIncidenciaTributaria.getInformacao().asString()));
        list.add(new Campo("IND_APRO_CRED", campoApropriacaoCreditos.getInformacao().asString()));
        list.add(new Campo("COD_TIPO_CONT", campoTipoContribuicao.getInformacao().asString()));
        // IND_REG_CUM só existe a partir da versão 3 do leiaute
        if (versaoLeiaute >= 3)
            list.add(new Campo("IND_REG_CUM", campoCriterioEscrituracao.getInformacao().asString()));
        Registro registro = new Registro(0L, getDescritorEscrituracao().getMetadadosRegistro("0110"));
        registro.setCampos(list);
        return registro;
    }

	/**
	 * Returns null when the SCP code is null or empty, so no 0035 register is sent.
	 */
	private Registro montarRegistro0035() {
		if(UtilString.isNuloOuVazio(campoCodigoScp.getInformacao().asString())) {
			return null;
		}
        List<Campo> list = new ArrayList<Campo>();
		list.add(new Campo("REG", "0035"));
        list.add(new Campo("COD_SCP", campoCodigoScp.getInformacao().asString()));
        Registro registro = new Registro(0L, getDescritorEscrituracao().getMetadadosRegistro("0035"));
        registro.setCampos(list);                    
        return registro;
	}

    /**
     * Register 0140 repeats name, CNPJ, state and municipality from 0000, while establishment
     * code, IE, IM and SUFRAMA are sent as null.
     */
    private Registro montarRegistro0140() {
        List<Campo> list = new ArrayList<Campo>();
		list.add(new Campo("REG", "0140"));
        list.add(new Campo("COD_EST", null)); 
        list.add(new Campo("NOME", campoNomeEmpresarial.getInformacao().asString()));
        list.add(new Campo("CNPJ", campoCnpj.getInformacao().asString()));
        list.add(new Campo("UF", campoUf.getInformacao().asString()));
        list.add(new Campo("IE", null));
        list.add(new Campo("COD_MUN", campoMunicipio.getInformacao().asString()));
        list.add(new Campo("IM", null));
        list.add(new Campo("SUFRAMA", null));
        Registro registro = new Registro(0L, getDescritorEscrituracao().getMetadadosRegistro("0140"));
        registro.setCampos(list);                    
        return registro;
    }

    /**
     * Lazily asks FabricaDescritorEscrituracao for the descriptor valid on the end date; for
     * example, "31/12/2020" becomes "31122020" and then milliseconds. The cached value is reused
     * until the end-date handler clears it.
     */
    private DescritorEscrituracao getDescritorEscrituracao() {
        if (this.descritorEscrituracao == null) {
            Date date = new Date(UtilData.converterParaMilissegundos(campoDataFinal.getConteudoComMascara().replace("/", "")));
            descritorEscrituracao = FabricaDescritorEscrituracao.getInstancia().getDescritor(date);
        }
        return this.descritorEscrituracao;
    }  
	
    
	/**
	 * Each check is stored in its own variable before the final AND, so every field's validation
	 * runs even after an earlier one fails. The criterion is checked only from layout version 3
	 * onward, and a versaoLeiaute of 0 fails on its own.
	 */
	private boolean validarCampos() {
		boolean dtIniOk = campoDataInicial.chamaValidacao();
		boolean dtFinOk = campoDataFinal.chamaValidacao();
		boolean nomeOk = campoNomeEmpresarial.chamaValidacao();
		boolean tipoEscrituracaoOk = campoTipoEscrituracao.chamaValidacao();
		boolean ufOk = campoUf.chamaValidacao();
		boolean municipioOk = campoMunicipio.chamaValidacao();
		boolean tipoAtividadeOk = campoTipoAtividade.chamaValidacao();
		boolean incidenciaTribPeriodoOk = campoIncidenciaTributaria.chamaValidacao();
		boolean metodoApropCredComunsOk = campoApropriacaoCreditos.chamaValidacao();
		boolean cnpjOk = campoCnpj.chamaValidacao();
		boolean versaoLeiauteOk = (versaoLeiaute != 0);
		boolean criterioEscrituracaoOk = true;

		if (versaoLeiaute >= 3)
		  criterioEscrituracaoOk = campoCriterioEscrituracao.chamaValidacao();		
		// The SCP result is folded into criterioEscrituracaoOk, so a failing SCP code fails that
		// same flag.
		if (campoCodigoScp.getInformacao().isHabilitado())
			criterioEscrituracaoOk &= campoCodigoScp.chamaValidacao(); 
		
		return (cnpjOk && dtIniOk && dtFinOk && nomeOk && tipoEscrituracaoOk && ufOk && municipioOk && tipoAtividadeOk && incidenciaTribPeriodoOk && metodoApropCredComunsOk && criterioEscrituracaoOk && versaoLeiauteOk);
	}
	
	/**
	 * Builds labels and fields in an order the validators rely on: SCP before nature, special
	 * situation before the dates, start date before activity type, and incidence before
	 * appropriation and criterion. getCampoDataInicial already creates the end-date field, so the
	 * later getCampoDataFinal call only returns it.
	 */
	private void criarComponentes() throws ParseException {
		lblCnpj = new JLabel("CNPJ:");
		campoCnpj = getCampoCnpj();
		lblCnpj.setLabelFor(campoCnpj);
		
		lblCodigoScp = new JLabel("Código de Sociedade em Conta de Participação (SCP):");
		campoCodigoScp = getCampoCodigoScp();
		lblCodigoScp.setLabelFor(campoCodigoScp);
		
		lblSituacaoEspecial = new JLabel("Indicador de Situação Especial:                        ");
		campoSituacaoEspecial = getCampoSituacaoEspecial();
		lblSituacaoEspecial.setLabelFor(campoSituacaoEspecial);		
		
		lblDataInicial = new JLabel("Data inicial das informações:");
		lblDataInicial.setLabelFor(campoDataInicial);
		campoDataInicial = getCampoDataInicial();
		((PPGDFormattedTextField)campoDataInicial.getComponenteEditor()).setHorizontalAlignment(JFormattedTextField.LEFT);	
		
		lblDataFinal = new JLabel("Data final das informações:");
		lblDataFinal.setLabelFor(campoDataFinal);
		campoDataFinal = getCampoDataFinal();
		((PPGDFormattedTextField)campoDataFinal.getComponenteEditor()).setHorizontalAlignment(JFormattedTextField.LEFT);
	
		// The version box is created here and filled only by the end-date focus handler.
		campoVersaoLeiaute = new JTextField();
		lblVersaoLeiaute = new JLabel("Versão do leiaute:");
		lblVersaoLeiaute.setLabelFor(campoVersaoLeiaute);
		boxVersaoLeiaute.add(campoVersaoLeiaute);
		boxVersaoLeiaute.add(Box.createHorizontalStrut(20));
		
		lblNomeEmpresarial = new JLabel("Nome empresarial:");
		campoNomeEmpresarial = getCampoNomeEmpresarial();
		lblNomeEmpresarial.setLabelFor(campoNomeEmpresarial);

		lblTipoEscrituracao = new JLabel("Tipo de Escrituração:");		
		campoTipoEscrituracao = getCampoTipoEscrituracao();		
		lblTipoEscrituracao.setLabelFor(campoTipoEscrituracao);
						
		lblNumeroReciboAnterior = new JLabel("Número do Recibo da Escrituração Anterior:");
		campoNumeroReciboAnterior = getCampoNumeroReciboAnterior();
		lblNumeroReciboAnterior.setLabelFor(campoNumeroReciboAnterior);
		
		lblUf = new JLabel("UF:");
		campoUf = getCampoUf();
		lblUf.setLabelFor(campoUf);			
		
		lblMunicipio = new JLabel("Município:");
		campoMunicipio = getCampoMunicipio();
		lblMunicipio.setLabelFor(campoMunicipio);	
		
		lblSuframa = new JLabel("Inscrição na SUFRAMA:");
		campoSuframa = getCampoSuframa();
		lblSuframa.setLabelFor(campoSuframa);
		
		lblNaturezaPj = new JLabel("Natureza da pessoa jurídica:");
		campoNaturezaPj = getCampoNaturezaPj();
		lblNaturezaPj.setLabelFor(campoNaturezaPj);
		
		lblTipoAtividade = new JLabel("Tipo de atividade preponderante:");
		campoTipoAtividade = getCampoTipoAtividade();		
		lblTipoAtividade.setLabelFor(campoTipoAtividade);		
		
		lblIncidenciaTributaria = new JLabel("Incidência tributária do PIS/COFINS no período:");		
		campoIncidenciaTributaria = getCampoIncidenciaTributaria();		
		lblIncidenciaTributaria.setLabelFor(campoIncidenciaTributaria);
		
		lblApropriacaoCreditos = new JLabel("Método de apropriação de créditos comuns:");		
		campoApropriacaoCreditos = getCampoApropriacaoCreditos();		
		lblApropriacaoCreditos.setLabelFor(campoApropriacaoCreditos);
				
		lblTipoContribuicao = new JLabel("Tipo de contribuição apurada no período:");
		campoTipoContribuicao = getCampoTipoContribuicao();
		lblTipoContribuicao.setLabelFor(campoTipoContribuicao);
		
		lblCriterioEscrituracao = new JLabel("Critério de Escrituração do PIS/Pasep e da Cofins:");
		campoCriterioEscrituracao = getCampoCriterioEscrituracao();
		lblCriterioEscrituracao.setLabelFor(campoCriterioEscrituracao);
	
	}
	
    /**
     * Returns the entity from the last save that reached the service: null before any such save,
     * or when the service returned null.
     */
    public Escrituracao getEscrituracao() {
        return escrituracao;
    }
    
}
