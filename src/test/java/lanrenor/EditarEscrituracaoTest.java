/*
 * Checks editing of an open escrituração's records in the main window's tree and record panel.
 * criar stores a valid escrituração through the service, then sets its state directly in the
 * control database. escolher0140 selects the 0140 node and returns the NOME field; whether that
 * field is editable shows whether editing is allowed. The tests check that a record saved while in
 * edition persists and is seen after reopening, and that validation makes it read-only. They also
 * check that editing a validated one sets it back to in edition and that a signed one is refused.
 * fecharERemover closes whatever is open, then drops the created databases.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Position;

import org.junit.After;
import org.junit.Test;

public class EditarEscrituracaoTest {

	private final String sufixo = Long.toString(System.nanoTime(), 36);
	private final List<Escrituracao> criadas = new ArrayList<Escrituracao>();

	@Test
	public void registroDeEscrituracaoEmEdicaoEhGravadoEVistoAoReabrir() throws Exception {
		Escrituracao escrituracao = criar("71846253000190", 2, EnumEstadoEscrituracao.EM_EDICAO);
		abrir(escrituracao);
		assertTrue(escolher0140().isEditable());
		String linha = "|0140||Filial Editada " + sufixo + "|71846253000190|SP||3550308|||";
		salvar("Filial Editada " + sufixo);
		// BancoTeste.registros prefixes each line with its parent's REG; 0140 sits under 0001.
		assertTrue(BancoTeste.registros(escrituracao).contains("0001 " + linha));

		// Closing and reopening on the event thread makes the tree come back from stored data.
		TelaTeste.naTela(() -> {
			controle().fechar();
			controle().abrir(escrituracao);
			return null;
		});
		escolher0140();
		assertEquals(linha, TelaTeste.naTela(() -> arvore().getSelectionPath().getLastPathComponent().toString()));

		// Validated, the open escrituração is no longer in edition: its records show read-only.
		TelaTeste.comando("validarEscrituracao");
		assertEquals(Arrays.asList("Nenhuma inconsistência foi encontrada."), TelaTeste.resultadoExibido());
		// Read from the control listing, not from the object held here, which still has its old
		// state.
		assertEquals(EnumEstadoEscrituracao.VALIDADA, estadoGravado(escrituracao));
		assertFalse(escolher0140().isEditable());
		assertTrue(BancoTeste.registros(escrituracao).contains("0001 " + linha));
	}

	@Test
	public void editarEscrituracaoValidadaAVoltaAEmEdicao() throws Exception {
		Escrituracao escrituracao = criar("82957364000101", 3, EnumEstadoEscrituracao.VALIDADA);
		abrir(escrituracao);
		// A validated escrituração shows read-only until editarEscrituracao runs.
		assertFalse(escolher0140().isEditable());

		TelaTeste.comando("editarEscrituracao");
		assertTrue(TelaTeste.naTela(() -> campoNome().isEditable()));
		assertEquals(EnumEstadoEscrituracao.EM_EDICAO, estadoGravado(escrituracao));
		salvar("Filial Revalidar " + sufixo);
		assertTrue(BancoTeste.registros(escrituracao).contains("0001 |0140||Filial Revalidar " + sufixo + "|82957364000101|SP||3550308|||"));
	}

	@Test
	public void escrituracaoAssinadaNaoEhEditada() throws Exception {
		Escrituracao escrituracao = criar("93068475000112", 4, EnumEstadoEscrituracao.ASSINADA);
		abrir(escrituracao);
		// Selecting 0140 makes the NOME field exist for campoNome below.
		escolher0140();

		TelaTeste.comando("editarEscrituracao");
		assertEquals("Uma escrituração no estado \"Assinada\" não pode ser editada.", TelaTeste.esperarMensagem());
		assertFalse(TelaTeste.naTela(() -> campoNome().isEditable()));
		assertEquals(EnumEstadoEscrituracao.ASSINADA, estadoGravado(escrituracao));
	}

	@After
	public void fecharERemover() throws Exception {
		TelaTeste.naTela(() -> {
			// Closed only when open, since a test may fail before opening.
			if (controle().isAberta()) {
				controle().fechar();
			}
			return null;
		});
		BancoTeste.remover(criadas);
	}

	private static ControleAberturaEscrituracao controle() {
		return (ControleAberturaEscrituracao) LocalizadorServicos.getInstancia().obter(ControleAberturaEscrituracao.class);
	}

	private static void abrir(Escrituracao escrituracao) throws Exception {
		// Called for its effect before opening; its result is not used here.
		TelaTeste.plataforma();
		TelaTeste.naTela(() -> {
			controle().abrir(escrituracao);
			return null;
		});
	}

	private static JTree arvore() {
		// The first tree found in the escrituração panel is taken as the records tree.
		return TelaTeste.componentes(GerenciadorAbas.getInstancia().getPainelEscrituracao(), JTree.class).get(0);
	}

	private static JTextField campoNome() throws Exception {
		for (JTextField campo : TelaTeste.componentes(TelaTeste.plataforma().getAreaPaineis(), JTextField.class)) {
			// The first text field named NOME in the panel area is returned.
			if ("NOME".equals(campo.getName())) {
				return campo;
			}
		}
		throw new AssertionError("Nenhum campo NOME exibido");
	}

	/** Chooses the 0140 record in the records tree, as a user does, and returns the NOME field its panel shows. */
	private static JTextField escolher0140() throws Exception {
		return TelaTeste.naTela(() -> {
			JTree arvore = arvore();
			// getRowCount grows as rows expand, so the loop also reaches and expands nested nodes.
			for (int linha = 0; linha < arvore.getRowCount(); linha++) {
				arvore.expandRow(linha);
			}
			// Clearing first means selecting the same path again still changes the selection.
			arvore.clearSelection();
			// getNextMatch searches visible rows from row 0 for text starting with the prefix,
			// which is why every row was expanded.
			arvore.setSelectionPath(arvore.getNextMatch("|0140|", 0, Position.Bias.Forward));
			return campoNome();
		});
	}

	/** Types the name in the shown record's NOME field and presses Salvar. */
	private void salvar(String nome) throws Exception {
		// Queued rather than waited for, because pressing Salvar shows a modal message that
		// esperarMensagem then collects.
		SwingUtilities.invokeLater(() -> {
			try {
				campoNome().setText(nome);
				for (JButton botao : TelaTeste.componentes(TelaTeste.plataforma().getAreaPaineis(), JButton.class)) {
					if ("Salvar".equals(botao.getText())) {
						botao.doClick();
					}
				}
			} catch (Exception e) {
				// Checked exceptions cannot leave a Runnable, so they are wrapped.
				throw new AssertionError(e);
			}
		});
		assertEquals(Mensagens.REGISTRO_ATUALIZADO.getMensagem(), TelaTeste.esperarMensagem());
	}

	private static EnumEstadoEscrituracao estadoGravado(Escrituracao escrituracao) {
		for (Escrituracao gravada : ControleAcesso.getInstancia().listarEscrituracoes()) {
			// Matched by id among all listed escriturações.
			if (gravada.getId().equals(escrituracao.getId())) {
				return gravada.getEstado();
			}
		}
		throw new AssertionError("Escrituração não listada");
	}

	/** Stores a valid escrituração of that month of 2017 with a 0140 record, then sets its state in the control database. */
	private Escrituracao criar(String cnpj, int mes, EnumEstadoEscrituracao estado) throws Exception {
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte("Comércio Editar " + sufixo);
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(0));
		// mes counts from 1 here, hence the minus one for the calendar.
		escrituracao.setDataInicial(new GregorianCalendar(2017, mes - 1, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2017, mes - 1, 28).getTime());
		// For mes 3 this gives "|01032017|28032017|", matching the calendar dates above.
		String periodo = String.format("|01%02d2017|28%02d2017|", mes, mes);
		criadas.add(ServicoEscrituracao.getInstancia().criarEscrituracao(escrituracao,
				ValidarEscrituracaoTest.registro(escrituracao, "|0000|006|0||" + periodo + escrituracao.getNomeContribuinte() + "|" + cnpj + "|SP|3550308||00|2|"),
				ValidarEscrituracaoTest.registro(escrituracao, "|0110|1|1|1||"),
				ValidarEscrituracaoTest.registro(escrituracao, "|0140||Filial " + sufixo + "|" + cnpj + "|SP||3550308|||"), null, null));
		try (Connection controle = FabricaConfiguracaoPersistencia.conectarBancoControle();
				PreparedStatement comando = controle.prepareStatement("UPDATE escrituracao SET estado = ? WHERE id = ?")) {
			comando.setString(1, estado.name());
			comando.setLong(2, escrituracao.getId());
			comando.executeUpdate();
		}
		escrituracao.setEstado(estado);
		return escrituracao;
	}
}
