package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.configuracao.ConfiguracaoConexaoPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.fachada.FachadaVepModuloPersistencia;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Single instance obtained through getInstancia. componentePai is never assigned in this class,
 * so dialogs get a null parent and JOptionPane uses its default frame.
 */
public class OpcoesValidacao extends MensagemNotificador implements ServicoPersistencia 
{
	
	// Singleton
	private static OpcoesValidacao instancia;

	private Component componentePai;

	public static synchronized OpcoesValidacao getInstancia() 
	{
		if (instancia == null) 
		{
			instancia = new OpcoesValidacao();
		}
		return instancia;
	}
	
	private OpcoesValidacao()
	{ 
		
		//para evitar instanciação 
	}

	/**
	 * Abre a persistência da escrituração e repassa a escrituração a ela.
	 */
	public void gravarEscrituracao(Escrituracao escrituracao, boolean processoCancelado) throws ExcecaoAcessoPersistencia
	{
		// As configurações de ambiente/base
		ConfiguracaoConexaoPersistencia configPersistencia = FabricaConfiguracaoPersistencia.criar(escrituracao);
		// A persistence is opened for this escrituracao from the configuration built above. It is
		// handed to the viewer, and a() is called on it only after the viewer returns.
		IPersistencia persistenciaEscrituracao = FachadaVepModuloPersistencia.a(escrituracao.getDescritor()).a(escrituracao.getNomeBD(),
				escrituracao.getDescritor(), configPersistencia);
		EscrituracaoViewer.exibirResultadoImportacaoComOpcao(escrituracao, persistenciaEscrituracao, processoCancelado);
		persistenciaEscrituracao.a();
	}
	
	public void removerEscrituracao(Escrituracao escrituracao, boolean processoCancelado) throws ExcecaoAcessoPersistencia 
	{
		// The escrituracao is removed from LocalizadorServicos before the viewer opens it again.
		LocalizadorServicos.getInstancia().remover(escrituracao);
		EscrituracaoViewer.abrirEscrituracaoComOpcao(escrituracao, processoCancelado);
	}
	
	/**
	 * Exibe um aviso para o usuário com uma opção 'sim' e 'não' e um checkbox
	 * com a mensagem informada.
	 * 
	 * @param mensagem Mensagem que será exibida ao usuário a cerca de qual decisão ele deverá tomar.
	 * @param mensagemCheckBox Mensagem vinculada ao checkbox
	 * @return Instância de SelecaoAviso com a opção escolhida pelo usuário e
	 * se o checkbox estava marcado ou não.
	 */
	public GerenciadorMensagens.SelecaoAviso exibirAviso(String mensagem, String mensagemCheckBox) throws ExcecaoAcessoPersistencia 
	{
		JPanel pnl = montarPainelAviso(mensagem, mensagemCheckBox);
		
		boolean checkBoxSelecionado = false;
		
		// Gera as opções de Sim e Não
		int opcao = JOptionPane.showOptionDialog(componentePai, pnl, "Aviso", 
				JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, JOptionPane.YES_OPTION);

		// Verifica se o checkbox do painel foi marcado
		Component[] components = pnl.getComponents();
		// Checkbox state is read after the dialog closes, whatever the answer. The panel from
		// montarPainelAviso holds a single checkbox, so the first match is the one shown.
		for (Component componente : components) 
		{
			if (componente instanceof JCheckBox) 
			{
				checkBoxSelecionado = ((JCheckBox) componente).isSelected();
				break;
			} 
		}
		
		// SelecaoAviso is an inner class, so it needs an enclosing GerenciadorMensagens; a new one
		// is created just for that.
		GerenciadorMensagens.SelecaoAviso selecaoUsuario = new GerenciadorMensagens().new SelecaoAviso();
		selecaoUsuario.setOpcao(opcao);
		selecaoUsuario.setCheckBoxSelecionado(checkBoxSelecionado);
		
		return selecaoUsuario;
	}
	
	/**
	 * Monta o painel de exibição da mensagem e do checkbox.
	 * 
	 * @param mensagem Mensagem que o usuário deverá tomar decisão.
	 * @param mensagemCheckBox Texto do checkbox.
	 * @return O painel de exibição da mensagem de aviso e do checkbox.
	 */
	private JPanel montarPainelAviso(String mensagem, String mensagemCheckBox)
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		
		// Label que irá exibir a mensagem
		GridBagConstraints constraintLbl = new GridBagConstraints();
		constraintLbl.gridx = 0;
		constraintLbl.gridy = 0;
		constraintLbl.weightx = 1.0;
		constraintLbl.fill = GridBagConstraints.HORIZONTAL;
		constraintLbl.insets = new Insets(5, 5, 5, 5);
		
		// Checkbox que irá exibir a mensagemCheckbox
		GridBagConstraints constraintChkBox = new GridBagConstraints();
		
		constraintChkBox.gridx = 0;
		constraintChkBox.gridy = 1;
		constraintChkBox.weightx = 1.0;
		constraintChkBox.fill = GridBagConstraints.HORIZONTAL;
		// The larger top inset of 10 sets the checkbox apart from the message in the row above.
		constraintChkBox.insets = new Insets(10, 5, 0, 5);

		JLabel lbl = new JLabel(mensagem);
		JCheckBox chk = new JCheckBox(mensagemCheckBox);
		
		pnl.add(lbl, constraintLbl);
		pnl.add(chk, constraintChkBox);
		
		return pnl;
	}
}
