package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * What a test reads in the database of an escrituração it made, and how it removes them.
 */
public final class BancoTeste {

	private BancoTeste() {
	}

	/** Each stored record as "parent's REG line", in the order stored. */
	public static List<String> registros(Escrituracao escrituracao) throws Exception {
		List<String> registros = new ArrayList<String>();
		try (Connection banco = FabricaConfiguracaoPersistencia.criar(escrituracao).conectar(escrituracao.getNomeBD(), "/banco/escrituracao.sql")) {
			ResultSet linhas = banco.createStatement().executeQuery(
					"SELECT pai.reg, registro.linha FROM registro LEFT JOIN registro pai ON pai.id = registro.id_pai ORDER BY registro.id");
			while (linhas.next()) {
				// The root record has no parent, so the LEFT JOIN gives null and its entry starts
				// with "null ".
				registros.add(linhas.getString(1) + " " + linhas.getString(2));
			}
		}
		return registros;
	}

	/** Drops each escrituração's database and its row in the control database, those still there. */
	public static void remover(List<Escrituracao> escrituracoes) throws Exception {
		try (Connection controle = FabricaConfiguracaoPersistencia.conectarBancoControle()) {
			for (Escrituracao escrituracao : escrituracoes) {
				// IF EXISTS lets this run for escriturações already dropped by the test itself.
				controle.createStatement().execute("DROP DATABASE IF EXISTS `" + escrituracao.getNomeBD() + "`");
				PreparedStatement remocao = controle.prepareStatement("DELETE FROM escrituracao WHERE id = ?");
				remocao.setLong(1, escrituracao.getId());
				remocao.executeUpdate();
			}
		}
	}
}
