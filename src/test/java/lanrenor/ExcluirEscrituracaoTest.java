/*
 * Checks deletion of escriturações through the program. One is deleted with a confirmation and a
 * success message, then two at once with a results table, and a cancelled confirmation must delete
 * nothing. criar lists a new empty escrituração with its own database. For each escrituração,
 * existem checks the program's listing and the database's presence and asserts that they agree.
 * Anything left is dropped in removerCriadas.
 */
package lanrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

public class ExcluirEscrituracaoTest {

	private final String sufixo = Long.toString(System.nanoTime(), 36);
	private final List<Escrituracao> criadas = new ArrayList<Escrituracao>();

	@Test
	public void excluiUmaEDepoisDuasDeUmaVez() throws Exception {
		Escrituracao primeira = criar("61844207000150"), segunda = criar("61844207000231"), terceira = criar("61844207000312");

		TelaTeste.selecionar("excluirEscrituracao", primeira);
		// responderMensagem returns the text of the message it answered.
		assertEquals(Mensagens.CONFIRMAR_EXCLUSAO_ESCRITURACAO.getMensagem(), TelaTeste.responderMensagem(JOptionPane.OK_OPTION));
		assertEquals(Mensagens.ESCRITURACAO_EXCLUIDA.getMensagem(), TelaTeste.esperarMensagem());
		assertEquals(Arrays.asList(false, true, true), existem(primeira, segunda, terceira));

		TelaTeste.selecionar("excluirEscrituracao", segunda, terceira);
		// With two selected, the confirmation uses the plural message and the result comes as a
		// results dialog.
		assertEquals(Mensagens.CONFIRMAR_EXCLUSAO_ESCRITURACOES.getMensagem(), TelaTeste.responderMensagem(JOptionPane.OK_OPTION));
		final ResultadosDialog resultados = TelaTeste.esperarJanela(ResultadosDialog.class);
		// The model is taken before the dialog is closed, then read afterwards.
		ResultadoTableModel modelo = (ResultadoTableModel) resultados.getTabela().getModel();
		TelaTeste.naTela(() -> {
			resultados.getPainelBotoes().getBotaoCancelar().doClick();
			return null;
		});
		assertEquals(2, modelo.getRowCount());
		// Both rows must report success.
		assertTrue(modelo.isSucesso(0) && modelo.isSucesso(1));
		assertEquals(Arrays.asList(false, false, false), existem(primeira, segunda, terceira));
	}

	@Test
	public void naoNaConfirmacaoNadaExclui() throws Exception {
		Escrituracao escrituracao = criar("61844207000404");
		TelaTeste.selecionar("excluirEscrituracao", escrituracao);
		TelaTeste.responderMensagem(JOptionPane.CANCEL_OPTION);
		assertEquals(Arrays.asList(true), existem(escrituracao));
	}

	@After
	public void removerCriadas() throws Exception {
		// Ones already deleted are harmless here, since the database drop uses IF EXISTS.
		BancoTeste.remover(criadas);
	}

	/** An escrituração listed in the control database, with its own database, as creating one leaves it. */
	private Escrituracao criar(String cnpj) throws Exception {
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte("Comércio Excluir " + cnpj + " " + sufixo);
		// Zero-based month: 4 gives 1 to 31 May 2018.
		escrituracao.setDataInicial(new GregorianCalendar(2018, 4, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2018, 4, 31).getTime());
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.ORIGINAL);
		escrituracao.setEstado(EnumEstadoEscrituracao.EM_EDICAO);
		escrituracao.setEnumXmlDescritorEscrituracao(EnumXmlDescritorEscrituracao.DESCRITOR_4004);
		escrituracao.setNomeBD(PersistenciaPVA.gerarNomeBD());
		// The connection is opened with the schema script only to bring the database into being,
		// then closed.
		FabricaConfiguracaoPersistencia.criar(escrituracao).conectar(escrituracao.getNomeBD(), "/banco/escrituracao.sql").close();
		ControleAcesso.getInstancia().incluir(escrituracao);
		// Recorded as soon as it exists, so it is removed even if the test fails.
		criadas.add(escrituracao);
		return escrituracao;
	}

	/** Whether each is still listed by the program and its database still exists. */
	private static List<Boolean> existem(Escrituracao... escrituracoes) throws Exception {
		List<Boolean> existem = new ArrayList<Boolean>();
		try (Connection controle = FabricaConfiguracaoPersistencia.conectarBancoControle();
				PreparedStatement banco = controle.prepareStatement("SELECT 1 FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?")) {
			for (Escrituracao escrituracao : escrituracoes) {
				boolean listada = false;
				for (Escrituracao listadas : ControleAcesso.getInstancia().listarEscrituracoes()) {
					// The OR runs over the whole listing, so a match anywhere marks it listed.
					listada |= listadas.getId().equals(escrituracao.getId());
				}
				banco.setString(1, escrituracao.getNomeBD());
				ResultSet linha = banco.executeQuery();
				// Fails, naming the database, when the listing and the database disagree.
				assertEquals(escrituracao.getNomeBD(), listada, linha.next());
				// Only the listing flag is kept, since the assertion just made it equal to the
				// database check.
				existem.add(listada);
			}
		}
		return existem;
	}
}
