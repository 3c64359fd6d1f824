/*
 * Builds a modal dialog over the platform's main window that lists a transmission receipt as
 * caption and value pairs. Its Fechar button and the window's close box both dispose it.
 */
package lanrenor;

import br.gov.tordetra.comum.util.Formatador;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Janela que exibe o recibo de transmissão de uma escrituração.
 */
public class JanelaRecibo extends JDialog {

	private static final long serialVersionUID = 1L;

	public JanelaRecibo(Recibo recibo, Escrituracao escrituracao) {
		super(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "Recibo de Transmissão", true);
		JPanel dados = new JPanel(new GridLayout(0, 2, 10, 6));
		dados.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
		// Captions and values alternate, so the two-column grid fills row by row with each caption
		// beside its value, giving seven rows. A new row needs both entries, or every later value
		// shifts into the caption column.
		String[] linhas = {"Contribuinte:", escrituracao.getNomeContribuinte(), "CNPJ:", Formatador.formatarCnpj(escrituracao.getCnpj()),
				"Período:", recibo.getPeriodo(), "Número do recibo:", recibo.getNumero(), "Recebido em:", recibo.getDataHoraRecebimento(),
				"Hash do arquivo (SHA-1):", recibo.getHashArquivo(), "Arquivo:", escrituracao.getLocalizacaoArquivo()};
		for (String linha : linhas) {
			dados.add(new JLabel(linha));
		}
		JButton fechar = new JButton("Fechar");
		fechar.addActionListener(e -> dispose());
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		botoes.add(fechar);
		getContentPane().add(dados, BorderLayout.CENTER);
		getContentPane().add(botoes, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// pack sizes the dialog to the grid first, so that centring it on the owner uses its final
		// size.
		pack();
		setLocationRelativeTo(getOwner());
	}
}
