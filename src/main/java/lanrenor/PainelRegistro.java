package lanrenor;

import br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore.ArvoreEscrituracao;
import br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore.GerenciadorArvore;
import br.gov.tordetra.vepxml.edicao.view.arvore.ArvoreEdicao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Painel de edição de um registro da escrituração: um campo por campo do seu leiaute, editáveis só
 * no modo de edição (o REG nunca), e Salvar, que grava o registro no banco da escrituração.
 */
public class PainelRegistro extends JPanel implements ArvoreEdicao.PainelRegistroNavegado, ArvoreEdicao.ControladorRegistro {

	private static final long serialVersionUID = 1L;

	/** What the panel shows: the record's data and the navigator over its records. */
	public interface Conteudo {

		Navegador getNavegador();
	}

	/** Moves through the records shown in the panel. */
	public interface Navegador {

		/** Reloads the records from the persistence. */
		void atualizar() throws ExcecaoNavegacao, ExcecaoAcessoPersistencia;
	}

	private final JLabel titulo = new JLabel();
	private final JPanel campos = new JPanel(new GridBagLayout());
	private final JButton botaoSalvar = new JButton("Salvar");
	private final List<JTextField> textos = new ArrayList<JTextField>();
	private Registro registro;

	public PainelRegistro() {
		super(new BorderLayout());
		JPanel topo = new JPanel(new BorderLayout());
		topo.add(campos, BorderLayout.NORTH);
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		botoes.add(botaoSalvar);
		add(titulo, BorderLayout.NORTH);
		add(new JScrollPane(topo), BorderLayout.CENTER);
		add(botoes, BorderLayout.SOUTH);
		botaoSalvar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				salvar();
			}
		});
	}

	/** Its navigator is the records tree: atualizar reads it again from the database. */
	public Conteudo getConteudo() {
		// A new object on each call. Its atualizar reloads the whole records tree, not only this
		// record.
		return new Conteudo() {

			@Override
			public Navegador getNavegador() {
				return new Navegador() {

					@Override
					public void atualizar() throws ExcecaoAcessoPersistencia {
						ArvoreEscrituracao.getInstancia().atualizar();
					}
				};
			}
		};
	}

	@Override
	public ArvoreEdicao.ControladorRegistro getControlador() {
		return this;
	}

	public Registro getRegistro() {
		return registro;
	}

	/** Shows the record's fields, in the layout's order; in edit mode they can be changed and saved. */
	@Override
	public void exibirRegistro(Registro registro, boolean modoEdicao) {
		this.registro = registro;
		titulo.setText(" Registro " + registro.getMetadadosRegistro().getId());
		// Clears the previous record's fields, so each call rebuilds the grid from scratch.
		campos.removeAll();
		textos.clear();
		GridBagConstraints posicao = new GridBagConstraints();
		posicao.anchor = GridBagConstraints.WEST;
		posicao.insets = new Insets(2, 4, 2, 4);
		for (MetadadosCampo metadados : registro.getMetadadosRegistro().getMetadadosCampos()) {
			Campo campo = registro.getCampo(metadados.getNome());
			// A field missing from the record starts empty.
			JTextField texto = new JTextField(campo == null ? null : campo.getValor(), 40);
			texto.setName(metadados.getNome());
			texto.setEditable(modoEdicao && !"REG".equals(metadados.getNome()));
			// Read before the add below, so field n goes to row n, with its label in column 0 and
			// its text in column 1.
			posicao.gridy = textos.size();
			posicao.gridx = 0;
			campos.add(new JLabel(metadados.getNome()), posicao);
			posicao.gridx = 1;
			campos.add(texto, posicao);
			textos.add(texto);
		}
		// Outside edit mode the button is hidden, so salvar cannot be reached from it.
		botaoSalvar.setVisible(modoEdicao);
		// Needed because components were replaced on a panel that may already be shown.
		revalidate();
		repaint();
	}

	/** Writes the fields to the record's line in the escrituração's database and redraws its node. */
	private void salvar() {
		List<Campo> valores = new ArrayList<Campo>();
		for (JTextField texto : textos) {
			// Every field is written in the order shown, the read-only REG included, with the text
			// as typed.
			valores.add(new Campo(texto.getName(), texto.getText()));
		}
		// The record changes before the write. If the write fails, the record keeps the typed
		// values while the database keeps the old ones.
		registro.setCampos(valores);
		try {
			ContextoEscrituracao.getInstancia().getPersistencia().alterarRegistro(registro);
		} catch (ExcecaoAcessoPersistencia e) {
			GerenciadorErros.getInstancia().tratarErro(e);
			return;
		}
		ArvoreEdicao arvore = GerenciadorArvore.getInstancia().getArvoreEdicao();
		TreePath caminho = arvore.getSelectionPath();
		// Redraws the node only if the selection still holds this same record object.
		if (caminho != null && ((DefaultMutableTreeNode) caminho.getLastPathComponent()).getUserObject() == registro) {
			((DefaultTreeModel) arvore.getModel()).nodeChanged((DefaultMutableTreeNode) caminho.getLastPathComponent());
		}
		GerenciadorMensagens.getInstancia().exibirInformacao(Mensagens.REGISTRO_ATUALIZADO.getMensagem());
	}
}
