/*
 * Checks the create-escrituração dialog by filling each field through its text box, pressing OK
 * and returning the message it shows. Two valid creations must store 0000, 0001, 0110 and 0140 in
 * their own databases with the expected parents and lines. A wrong check digit and bad dates must
 * be refused with nothing listed. Created escriturações are collected by criada and their
 * databases and control rows dropped in removerCriadas.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import serpro.ppgd.gui.xbeans.JEditData;

public class CriarEscrituracaoTest {

	private final String sufixo = Long.toString(System.nanoTime(), 36);
	/**
	 * Filled only by criada, so refused attempts, never listed, add nothing to remove.
	 */
	private final List<Escrituracao> criadas = new ArrayList<Escrituracao>();

	@Test
	public void criaCadaEscrituracaoComSeusRegistrosEmBancoProprio() throws Exception {
		assertEquals(Mensagens.ESCRITURACAO_CRIADA.getMensagem(), salvar("31528647000114", "01012019", "31012019", "SP", "3550308"));
		// The expected 0000 lines differ in their second field between the 2019 and the 2013
		// period, so the value stored there depends on the dates.
		assertEquals(Mensagens.ESCRITURACAO_CRIADA.getMensagem(), salvar("74290518000143", "01112013", "30112013", "AM", "1302603"));

		String nome = "Comércio Criar 31528647000114 " + sufixo;
		// "null" is the parent REG of 0000, which has none. 0001 hangs under 0000, and both 0110
		// and 0140 hang under 0001.
		assertEquals(Arrays.asList("null |0000|005|0|||01012019|31012019|" + nome + "|31528647000114|SP|3550308||00|2|", "0000 |0001|0|",
				"0001 |0110|1|1|1||", "0001 |0140||" + nome + "|31528647000114|SP||3550308|||"), BancoTeste.registros(criada("31528647000114")));
		nome = "Comércio Criar 74290518000143 " + sufixo;
		assertEquals(Arrays.asList("null |0000|003|0|||01112013|30112013|" + nome + "|74290518000143|AM|1302603||00|2|", "0000 |0001|0|",
				"0001 |0110|1|1|1||", "0001 |0140||" + nome + "|74290518000143|AM||1302603|||"), BancoTeste.registros(criada("74290518000143")));
	}

	@Test
	public void cnpjComDigitoErradoEhRecusado() throws Exception {
		assertEquals(Mensagens.CAMPOS_INVALIDOS.getMensagem(), salvar("74290518000225", "01012019", "31012019", "SP", "3550308"));
		// The refusal must leave nothing listed under that CNPJ.
		assertTrue(escrituracoes("74290518000225").isEmpty());
	}

	@Test
	public void dataInicialForaDoPrimeiroDiaEhRecusada() throws Exception {
		// A start on the 15th is refused with the month message. An empty end date is refused with
		// the format message.
		assertEquals(MensagemValidacao.MES_INICIAL_INVALIDO.getMensagem(), salvar("31528647000203", "15022019", "28022019", "SP", "3550308"));
		assertEquals(MensagemValidacao.ERRO_FORMATO_DATA.getMensagem(), salvar("31528647000203", "01022019", "", "SP", "3550308"));
		// Neither refused attempt may leave a listed escrituração.
		assertTrue(escrituracoes("31528647000203").isEmpty());
	}

	@After
	public void removerCriadas() throws Exception {
		BancoTeste.remover(criadas);
	}

	/** Fills the dialog as a user does, presses OK, answers the message and closes the dialog if it stayed open. */
	private String salvar(String cnpj, String inicio, String fim, String uf, String municipio) throws Exception {
		TelaTeste.comando("criarEscrituracao");
		final CriarEscrituracaoDialog dialogo = TelaTeste.esperarJanela(CriarEscrituracaoDialog.class);
		TelaTeste.naTela(() -> {
			digitar(campo(dialogo, "CNPJ:"), cnpj);
			// The two date fields are taken in component order: the first as the start, the second
			// as the end.
			List<JEditData> datas = TelaTeste.componentes(dialogo, JEditData.class);
			digitar(datas.get(0), inicio);
			JTextField dataFinal = digitar(datas.get(1), fim);
			// setText does not move focus, so each focus listener of the end date is called by
			// hand as if the user had left the field.
			for (FocusListener ouvinte : dataFinal.getFocusListeners()) {
				ouvinte.focusLost(new FocusEvent(dataFinal, FocusEvent.FOCUS_LOST));
			}
			// The name carries the CNPJ and suffix, which criada matches exactly.
			digitar(campo(dialogo, "Nome empresarial:"), "Comércio Criar " + cnpj + " " + sufixo);
			digitar(campo(dialogo, "Tipo de Escrituração:"), "0");
			digitar(campo(dialogo, "UF:"), uf);
			digitar(campo(dialogo, "Município:"), municipio);
			digitar(campo(dialogo, "Natureza da pessoa jurídica:"), "00");
			digitar(campo(dialogo, "Tipo de atividade"), "2");
			digitar(campo(dialogo, "Incidência tributária"), "1");
			digitar(campo(dialogo, "Método de apropriação"), "1");
			digitar(campo(dialogo, "Tipo de contribuição"), "1");
			return null;
		});
		// If the click shows a modal message, doClick does not return until it is closed. The
		// click is therefore queued, and esperarMensagem picks the message up.
		SwingUtilities.invokeLater(() -> dialogo.getPainelBotoes().getBotaoOk().doClick());
		String mensagem = TelaTeste.esperarMensagem();
		TelaTeste.naTela(() -> {
			// Cancel closes the dialog if a refusal left it open.
			dialogo.getPainelBotoes().getBotaoCancelar().doClick();
			return null;
		});
		return mensagem;
	}

	private static Container campo(Container dialogo, String rotulo) {
		for (JLabel label : TelaTeste.componentes(dialogo, JLabel.class)) {
			if (label.getText().startsWith(rotulo)) {
				return (Container) label.getLabelFor();
			}
		}
		throw new AssertionError("Sem o campo " + rotulo);
	}

	/** Types into the field's text box, as the keyboard does. */
	private static JTextField digitar(Container campo, String texto) {
		// Assumes the field's text box is its first child component.
		JTextField caixa = (JTextField) campo.getComponent(0);
		caixa.setText(texto);
		return caixa;
	}

	private static List<Escrituracao> escrituracoes(String cnpj) {
		List<Escrituracao> encontradas = new ArrayList<Escrituracao>();
		for (Escrituracao escrituracao : ControleAcesso.getInstancia().listarEscrituracoes()) {
			if (escrituracao.getCnpj().equals(cnpj)) {
				encontradas.add(escrituracao);
			}
		}
		return encontradas;
	}

	/** The one escrituração of this test with that CNPJ, listed in EM_EDICAO. */
	private Escrituracao criada(String cnpj) {
		List<Escrituracao> encontradas = new ArrayList<Escrituracao>();
		// Only EM_EDICAO listings are searched, with the exact name built in salvar.
		for (Escrituracao escrituracao : ControleAcesso.getInstancia().listarPorEstado(EnumEstadoEscrituracao.EM_EDICAO)) {
			if (escrituracao.getNomeContribuinte().equals("Comércio Criar " + cnpj + " " + sufixo)) {
				encontradas.add(escrituracao);
				// Added before the count check, so every match is still removed if more than one
				// is found.
				criadas.add(escrituracao);
			}
		}
		assertEquals(1, encontradas.size());
		return encontradas.get(0);
	}
}
