/*
 * Reads and writes the escrituração rows of the control database through JDBC, opening a new
 * connection from FabricaConfiguracaoPersistencia for each call and closing it after. Both
 * listings share one SELECT and one row mapper that builds an Escrituracao from each row. incluir
 * inserts a row and copies the generated id back, and atualizar needs that id to find the row.
 * Write errors come out as ExcecaoAcessoPersistencia; read errors come out as unchecked
 * exceptions.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acesso às escriturações que a base de controle lista (tabela escrituracao de /banco/controle.sql).
 */
public class ControleAcesso {

	/**
	 * The column list shared by both listings; listar reads the columns by name, so a renamed
	 * column must change in both places.
	 */
	private static final String CONSULTA = "SELECT id, cnpj, nome_contribuinte, cod_scp, data_inicial, data_final,"
			+ " tipo_escrituracao, estado, descritor, nome_bd, tamanho_sem_assinatura,"
			+ " localizacao_arquivo, hash_arquivo, hash_recibo FROM escrituracao";

	private static ControleAcesso instancia;

	public static synchronized ControleAcesso getInstancia() {
		if (instancia == null) {
			instancia = new ControleAcesso();
		}
		return instancia;
	}

	/**
	 * Whether escriturações of an inactive layout descriptor may still be opened or edited: this
	 * version releases none, and says so, since its callers then return silently.
	 */
	public boolean isAcessoLiberado() {
		// Warns on every call, so each check a caller makes shows the message once.
		GerenciadorMensagens.getInstancia().exibirAviso(Mensagens.DESCRITOR_INATIVO.getMensagem());
		return false;
	}

	/** No card reader is configured in this version: certificates come from PKCS#12 files (CertificateDialog). */
	public boolean isSmartCardAvailable() {
		return false;
	}

	public List<Escrituracao> listarEscrituracoes() {
		// Sorted by ascending id.
		return listar(CONSULTA + " ORDER BY id", null);
	}

	public List<Escrituracao> listarPorEstado(EnumEstadoEscrituracao estado) {
		// The state is matched by its enum name, the form in which incluir and atualizar store it.
		return listar(CONSULTA + " WHERE estado = ? ORDER BY id", estado);
	}

	/** Lista a escrituração na base de controle e lhe dá o id gerado. */
	public void incluir(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		try (Connection conexao = FabricaConfiguracaoPersistencia.conectarBancoControle();
				PreparedStatement comando = conexao.prepareStatement("INSERT INTO escrituracao (cnpj, nome_contribuinte, cod_scp,"
						+ " data_inicial, data_final, tipo_escrituracao, estado, descritor, nome_bd, tamanho_sem_assinatura,"
						+ " localizacao_arquivo, hash_arquivo, hash_recibo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
			comando.setString(1, escrituracao.getCnpj());
			comando.setString(2, escrituracao.getNomeContribuinte());
			comando.setString(3, escrituracao.getCod_scp());
			// The dates are converted to java.sql.Date for the statement; listar turns them back
			// into java.util.Date.
			comando.setDate(4, new java.sql.Date(escrituracao.getDataInicial().getTime()));
			comando.setDate(5, new java.sql.Date(escrituracao.getDataFinal().getTime()));
			// The type is stored as its numeric code and read back with EnumTipoEscrituracao.get.
			// State and descriptor are stored by name and read back with valueOf.
			comando.setInt(6, escrituracao.getTipoEscrituracao().getCodigo());
			comando.setString(7, escrituracao.getEstado().name());
			comando.setString(8, escrituracao.getEnumXmlDescritorEscrituracao().name());
			comando.setString(9, escrituracao.getNomeBD());
			comando.setLong(10, escrituracao.getTamanhoSemAssinatura());
			comando.setString(11, escrituracao.getLocalizacaoArquivo());
			comando.setString(12, escrituracao.getHashArquivo());
			comando.setString(13, escrituracao.getHashRecibo());
			comando.executeUpdate();
			// The first generated-key column holds the new id. It must be set on the object before
			// atualizar is used, since atualizar's WHERE uses getId.
			ResultSet chave = comando.getGeneratedKeys();
			chave.next();
			escrituracao.setId(chave.getLong(1));
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível gravar a escrituração na base de controle: " + e.getMessage(), e);
		}
	}

	/** Grava o estado, o arquivo (localização, tamanho e hash) e o hash do recibo da escrituração na base de controle. */
	public void atualizar(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		// Changes only the state, the file fields and the receipt hash; CNPJ, name, dates, type
		// and descriptor stay as inserted. An id with no row updates nothing and raises no error.
		try (Connection conexao = FabricaConfiguracaoPersistencia.conectarBancoControle();
				PreparedStatement comando = conexao.prepareStatement("UPDATE escrituracao SET estado = ?, localizacao_arquivo = ?,"
						+ " tamanho_sem_assinatura = ?, hash_arquivo = ?, hash_recibo = ? WHERE id = ?")) {
			comando.setString(1, escrituracao.getEstado().name());
			comando.setString(2, escrituracao.getLocalizacaoArquivo());
			comando.setLong(3, escrituracao.getTamanhoSemAssinatura());
			comando.setString(4, escrituracao.getHashArquivo());
			comando.setString(5, escrituracao.getHashRecibo());
			comando.setLong(6, escrituracao.getId());
			comando.executeUpdate();
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível gravar a escrituração na base de controle: " + e.getMessage(), e);
		}
	}

	/** Os chamadores não declaram exceções: uma falha da base volta não verificada. */
	private List<Escrituracao> listar(String consulta, EnumEstadoEscrituracao estado) {
		try (Connection conexao = FabricaConfiguracaoPersistencia.conectarBancoControle();
				PreparedStatement comando = conexao.prepareStatement(consulta)) {
			// Only the by-state query has a placeholder, so the parameter is bound only when a
			// state is given; null means the full list.
			if (estado != null) {
				comando.setString(1, estado.name());
			}
			List<Escrituracao> escrituracoes = new ArrayList<Escrituracao>();
			ResultSet linhas = comando.executeQuery();
			while (linhas.next()) {
				Escrituracao escrituracao = new Escrituracao();
				escrituracao.setId(linhas.getLong("id"));
				escrituracao.setCnpj(linhas.getString("cnpj"));
				escrituracao.setNomeContribuinte(linhas.getString("nome_contribuinte"));
				escrituracao.setCod_scp(linhas.getString("cod_scp"));
				escrituracao.setDataInicial(new Date(linhas.getDate("data_inicial").getTime()));
				escrituracao.setDataFinal(new Date(linhas.getDate("data_final").getTime()));
				escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(linhas.getInt("tipo_escrituracao")));
				// valueOf throws IllegalArgumentException for a stored name that is not in the
				// enum, which ends the whole listing.
				escrituracao.setEstado(EnumEstadoEscrituracao.valueOf(linhas.getString("estado")));
				escrituracao.setEnumXmlDescritorEscrituracao(EnumXmlDescritorEscrituracao.valueOf(linhas.getString("descritor")));
				escrituracao.setNomeBD(linhas.getString("nome_bd"));
				escrituracao.setTamanhoSemAssinatura(linhas.getLong("tamanho_sem_assinatura"));
				escrituracao.setLocalizacaoArquivo(linhas.getString("localizacao_arquivo"));
				escrituracao.setHashArquivo(linhas.getString("hash_arquivo"));
				escrituracao.setHashRecibo(linhas.getString("hash_recibo"));
				escrituracoes.add(escrituracao);
			}
			return escrituracoes;
		} catch (SQLException e) {
			// SQL errors are first wrapped in ExcecaoAcessoPersistencia, so both catch branches go
			// through the same conversion.
			throw ConversorExcecao.converter(new ExcecaoAcessoPersistencia("Não foi possível ler a base de controle: " + e.getMessage(), e));
		} catch (ExcecaoAcessoPersistencia e) {
			// ExcecaoAcessoPersistencia raised inside the try also leaves as the converted
			// unchecked exception.
			throw ConversorExcecao.converter(e);
		}
	}
}
