package lanrenor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base dos diálogos de formulário. O painel de conteúdo (um JPanel em GridBagLayout) tem, linha a
 * linha: 0 o título com a ajuda, 1 a área de conteúdo (que recebe o espaço que sobra), 2 um painel
 * secundário e 3 os botões OK e Cancelar. O OK chama salvar(); a abertura da janela chama onOpen().
 */
public class BaseDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final ReportTitlePanel painelTitulo = new ReportTitlePanel();
	private final JPanel painelConteudo = new JPanel(new GridBagLayout());
	private final JPanel painelSecundario = new JPanel(new GridBagLayout());
	private final BotoesInferiores painelBotoes = new BotoesInferiores();

	public BaseDialog(JFrame janelaPai, boolean modal) {
		super(janelaPai, modal);
		// The content pane is replaced before anything is added, so all four rows go into this
		// GridBagLayout panel.
		setContentPane(new JPanel(new GridBagLayout()));
		painelConteudo.setBorder(BorderFactory.createEtchedBorder());

		GridBagConstraints restricoes = new GridBagConstraints();
		restricoes.gridx = 0;
		restricoes.weightx = 1.0;
		restricoes.fill = GridBagConstraints.HORIZONTAL;
		restricoes.gridy = 0;
		getContentPane().add(painelTitulo, restricoes);
		restricoes.gridy = 2;
		getContentPane().add(painelSecundario, restricoes);
		restricoes.gridy = 3;
		getContentPane().add(painelBotoes, restricoes);
		// The content row is added last because it alone gets weighty and BOTH fill. Set earlier
		// on the shared constraints, these would also reach the rows added after it.
		restricoes.gridy = 1;
		restricoes.weighty = 1.0;
		restricoes.fill = GridBagConstraints.BOTH;
		getContentPane().add(painelConteudo, restricoes);

		// Only OK is wired here; Cancel gets no action from this class.
		painelBotoes.getBotaoOk().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				salvar();
			}
		});
		// windowOpened fires only on the first showing, so onOpen() does not run again when a
		// hidden dialog is shown anew.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				onOpen();
			}
		});
	}

	public ReportTitlePanel getTitlePanel() {
		return painelTitulo;
	}

	public JPanel getPainelConteudo() {
		return painelConteudo;
	}

	public JPanel getPainelSecundario() {
		return painelSecundario;
	}

	public BotoesInferiores getPainelBotoes() {
		return painelBotoes;
	}

	/** Chamado quando a janela se abre pela primeira vez. */
	protected void onOpen() {
	}

	/** Chamado pelo botão OK. */
	protected void salvar() {
	}
}
