package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Janela modal que mostra o progresso de uma tarefa: a ação, a mensagem e o percentual. O botão
 * Cancelar ou o fechamento da janela marcam a tarefa como cancelada.
 */
public class JanelaProgresso extends JDialog implements IMostrarProgresso {

	private static final long serialVersionUID = 1L;

	/**
	 * Set on the event thread by Cancelar or by closing, and read by the task's thread through
	 * isCancelado. Volatile makes the change visible there.
	 */
	protected volatile boolean cancelado;

	/**
	 * A single space, not an empty text, so the labels still take a line's height when pack sizes
	 * the window.
	 */
	private final JLabel rotuloTituloAcao = new JLabel(" ");
	private final JLabel rotuloMensagem = new JLabel(" ");
	private final JProgressBar barra = new JProgressBar(0, 100);

	public JanelaProgresso(JFrame janelaPai, String titulo) {
		super(janelaPai, titulo, true);
		montar();
	}

	public JanelaProgresso(Dialog janelaPai, String titulo) {
		super(janelaPai, titulo, true);
		montar();
	}

	private void montar() {
		barra.setStringPainted(true);
		barra.setPreferredSize(new Dimension(400, 22));
		JPanel textos = new JPanel(new GridLayout(0, 1, 0, 6));
		textos.add(rotuloTituloAcao);
		textos.add(rotuloMensagem);
		textos.add(barra);
		JButton botaoCancelar = new JButton("Cancelar");
		botaoCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelado = true;
			}
		});
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		botoes.add(botaoCancelar);
		JPanel conteudo = new JPanel(new BorderLayout());
		conteudo.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
		conteudo.add(textos, BorderLayout.CENTER);
		conteudo.add(botoes, BorderLayout.SOUTH);
		setContentPane(conteudo);
		// Closing does not hide the window. It only marks the task as cancelled, and the window
		// stays until fechar.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelado = true;
			}
		});
		pack();
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void setTituloAcao(String titulo) {
		rotuloTituloAcao.setText(titulo);
	}

	@Override
	public void setMensagem(String mensagem) {
		rotuloMensagem.setText(mensagem);
	}

	@Override
	public void setPercentual(int percentual) {
		// JProgressBar clamps values outside 0..100 to those ends.
		barra.setValue(percentual);
	}

	@Override
	public boolean isCancelado() {
		return cancelado;
	}

	/** Shows the window; being modal, this returns only after fechar(). */
	@Override
	public void exibir() {
		setVisible(true);
	}

	/** Closes the window with the hidden owners made only to hold it (a report panel's new Frame). */
	@Override
	public void fechar() {
		dispose();
		// Stops at the first visible owner, so that owner and the windows above it are kept.
		for (Window dono = getOwner(); dono != null && !dono.isVisible(); dono = dono.getOwner()) {
			dono.dispose();
		}
	}
}
