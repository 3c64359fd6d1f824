/*
 * Stand-in for the maker's persistence of an escrituração's records, which cannot be had. The
 * records live in the table registro of the escrituração's own database (/banco/escrituracao.sql).
 */
package br.gov.tordetra.vepxml.persistencia;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.validador.resultado.EnumResultadoValidacao;
import br.gov.tordetra.vepxml.validador.resultado.Inconsistencia;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PersistenciaBanco implements IPersistencia {

	private final Connection conexao;
	/** The layout the stored lines are read back with. */
	private final DescritorEscrituracao descritor;

	public PersistenciaBanco(Connection conexao, DescritorEscrituracao descritor) {
		this.conexao = conexao;
		this.descritor = descritor;
	}

	/**
	 * Stores the record as its line of the file, e.g. "|0110|1|1|1||": its fields in the layout's
	 * order, a missing or null one left empty.
	 */
	public long incluirRegistro(Registro registro, Long idPai) throws ExcecaoAcessoPersistencia {
		String linha = linha(registro);
		try (PreparedStatement comando = conexao.prepareStatement("INSERT INTO registro (id_pai, reg, linha) VALUES (?, ?, ?)",
				Statement.RETURN_GENERATED_KEYS)) {
			if (idPai == null) {
				comando.setNull(1, Types.BIGINT);
			} else {
				comando.setLong(1, idPai);
			}
			comando.setString(2, registro.getMetadadosRegistro().getId());
			comando.setString(3, linha);
			comando.executeUpdate();
			ResultSet chave = comando.getGeneratedKeys();
			chave.next();
			return chave.getLong(1);
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível gravar o registro " + linha + ": " + e.getMessage(), e);
		}
	}

	/** Stores the record's fields again, as its line of the file (incluirRegistro). */
	public void alterarRegistro(Registro registro) throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = conexao.prepareStatement("UPDATE registro SET linha = ? WHERE id = ?")) {
			comando.setString(1, linha(registro));
			comando.setLong(2, registro.getId());
			comando.executeUpdate();
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível gravar o registro " + registro + ": " + e.getMessage(), e);
		}
	}

	private static String linha(Registro registro) {
		StringBuilder linha = new StringBuilder("|");
		for (MetadadosCampo metadados : registro.getMetadadosRegistro().getMetadadosCampos()) {
			Campo campo = registro.getCampo(metadados.getNome());
			linha.append(campo == null || campo.getValor() == null ? "" : campo.getValor()).append('|');
		}
		return linha.toString();
	}

	/** The records nested in it go too (the table's foreign key cascades). */
	public void excluirRegistro(long id) throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = conexao.prepareStatement("DELETE FROM registro WHERE id = ?")) {
			comando.setLong(1, id);
			comando.executeUpdate();
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível excluir o registro: " + e.getMessage(), e);
		}
	}

	/** Runs the SQL statements named in /banco/comandos.properties, each parameter for a question mark. */
	public IExecutor getExecutor() {
		return new IExecutor() {

			public void executar(String comando, List<String> parametros) throws ExcecaoAcessoPersistencia {
				try (PreparedStatement instrucao = preparar(comando, parametros)) {
					instrucao.execute();
				} catch (SQLException e) {
					throw new ExcecaoAcessoPersistencia("Não foi possível executar o comando " + comando + ": " + e.getMessage(), e);
				}
			}

			public List<String[]> consultar(String comando, List<String> parametros) throws ExcecaoAcessoPersistencia {
				try (PreparedStatement instrucao = preparar(comando, parametros); ResultSet linhas = instrucao.executeQuery()) {
					List<String[]> resultado = new ArrayList<String[]>();
					while (linhas.next()) {
						String[] colunas = new String[linhas.getMetaData().getColumnCount()];
						for (int i = 0; i < colunas.length; i++) {
							colunas[i] = linhas.getString(i + 1);
						}
						resultado.add(colunas);
					}
					return resultado;
				} catch (SQLException e) {
					throw new ExcecaoAcessoPersistencia("Não foi possível executar a consulta " + comando + ": " + e.getMessage(), e);
				}
			}
		};
	}

	private PreparedStatement preparar(String comando, List<String> parametros) throws SQLException, ExcecaoAcessoPersistencia {
		Properties comandos = new Properties();
		try (InputStream entrada = PersistenciaBanco.class.getResourceAsStream("/banco/comandos.properties")) {
			comandos.load(entrada);
		} catch (IOException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível ler os comandos de persistência: " + e.getMessage(), e);
		}
		PreparedStatement instrucao = conexao.prepareStatement(comandos.getProperty(comando));
		for (int i = 0; i < parametros.size(); i++) {
			instrucao.setString(i + 1, parametros.get(i));
		}
		return instrucao;
	}

	/** Stores the problem in the table inconsistencia. */
	public void incluirInconsistencia(Inconsistencia inconsistencia) throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = conexao.prepareStatement(
				"INSERT INTO inconsistencia (reg, linha, campo, mensagem, erro) VALUES (?, ?, ?, ?, ?)")) {
			comando.setString(1, inconsistencia.getRegistro());
			comando.setInt(2, inconsistencia.getLinha());
			comando.setString(3, inconsistencia.getCampo());
			comando.setString(4, inconsistencia.getMensagem());
			comando.setBoolean(5, inconsistencia.isErro());
			comando.executeUpdate();
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível gravar a inconsistência: " + e.getMessage(), e);
		}
	}

	public List<Inconsistencia> listarInconsistencias() throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = conexao.prepareStatement("SELECT reg, linha, campo, mensagem, erro FROM inconsistencia ORDER BY id")) {
			List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
			ResultSet linhas = comando.executeQuery();
			while (linhas.next()) {
				inconsistencias.add(new Inconsistencia(linhas.getString(1), linhas.getInt(2), linhas.getString(3), linhas.getString(4),
						linhas.getBoolean(5)));
			}
			return inconsistencias;
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível ler as inconsistências: " + e.getMessage(), e);
		}
	}

	public void removerInconsistencias() throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = conexao.prepareStatement("DELETE FROM inconsistencia")) {
			comando.executeUpdate();
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível remover as inconsistências: " + e.getMessage(), e);
		}
	}

	/** For Inconsistencia.class, the only kind recorded: whether any was recorded. */
	public EnumResultadoValidacao obterResultado(Class<?> tipoResultado) throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = conexao.prepareStatement("SELECT 1 FROM inconsistencia LIMIT 1")) {
			return comando.executeQuery().next() ? EnumResultadoValidacao.COM_INCONSISTENCIAS : EnumResultadoValidacao.SEM_INCONSISTENCIAS;
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível ler as inconsistências: " + e.getMessage(), e);
		}
	}

	public List<Registro> obterRegistrosAscendentes(Registro registro) throws ExcecaoAcessoPersistencia {
		List<Registro> ascendentes = new ArrayList<Registro>();
		try (PreparedStatement comando = conexao.prepareStatement("SELECT id, id_pai, reg, linha FROM registro WHERE id = ?")) {
			Long id = registro.getId();
			while (id != null) {
				comando.setLong(1, id);
				ResultSet linha = comando.executeQuery();
				if (!linha.next()) {
					break;
				}
				id = (Long) linha.getObject("id_pai");
				if (linha.getLong("id") != registro.getId()) {
					ascendentes.add(0, ler(linha, descritor));
				}
			}
			return ascendentes;
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível ler os registros: " + e.getMessage(), e);
		}
	}

	/** Reads each stored line back into its fields, in the layout's order. */
	public Map<Long, List<Registro>> obterRegistrosPorPai(DescritorEscrituracao descritor) throws ExcecaoAcessoPersistencia {
		Map<Long, List<Registro>> registros = new HashMap<Long, List<Registro>>();
		try (Statement comando = conexao.createStatement();
				ResultSet linhas = comando.executeQuery("SELECT id, id_pai, reg, linha FROM registro ORDER BY id")) {
			while (linhas.next()) {
				Registro registro = ler(linhas, descritor);
				Long idPai = (Long) linhas.getObject("id_pai");
				if (!registros.containsKey(idPai)) {
					registros.put(idPai, new ArrayList<Registro>());
				}
				registros.get(idPai).add(registro);
			}
			return registros;
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível ler os registros: " + e.getMessage(), e);
		}
	}

	/** The record of the current row of a query of id, reg and linha. */
	private static Registro ler(ResultSet linhas, DescritorEscrituracao descritor) throws SQLException {
		Registro registro = new Registro(linhas.getLong("id"), descritor.getMetadadosRegistro(linhas.getString("reg")));
		String[] valores = linhas.getString("linha").split("\\|", -1);
		List<Campo> campos = new ArrayList<Campo>();
		int indice = 1;
		for (MetadadosCampo metadados : registro.getMetadadosRegistro().getMetadadosCampos()) {
			campos.add(new Campo(metadados.getNome(), indice < valores.length ? valores[indice++] : null));
		}
		registro.setCampos(campos);
		return registro;
	}

	public void a() throws ExcecaoAcessoPersistencia {
		try {
			conexao.close();
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Não foi possível fechar o banco de dados: " + e.getMessage(), e);
		}
	}
}
