package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Exclui a escrituração recebida (argumento 0) e a sua base de dados. Os arquivos que ela gravou
 * em disco ficam.
 */
public class ServicoExclusao implements JanelaAguarde.Tarefa {

	/**
	 * Drops its database first, then its row in the control database: a failure in between leaves
	 * it listed, and deleting it again completes the work.
	 */
	@Override
	public void executar(Object[] argumentos) throws Exception {
		// argumentos[0] must be the Escrituracao.
		Escrituracao escrituracao = (Escrituracao) argumentos[0];
		// A database name is no value a parameter can take; it is a name as conectar accepts.
		if (!escrituracao.getNomeBD().matches("\\w+")) {
			throw new ExcecaoAplicacao("Nome de banco de dados inválido: " + escrituracao.getNomeBD(), null);
		}
		try (Connection controle = FabricaConfiguracaoPersistencia.conectarBancoControle();
				Statement remocaoBanco = controle.createStatement();
				PreparedStatement remocao = controle.prepareStatement("DELETE FROM escrituracao WHERE id = ?")) {
			// IF EXISTS lets a repeated deletion pass once the database is already gone.
			remocaoBanco.execute("DROP DATABASE IF EXISTS `" + escrituracao.getNomeBD() + "`");
			remocao.setLong(1, escrituracao.getId());
			// An id that is not listed deletes no row and raises no error.
			remocao.executeUpdate();
		}
	}
}
