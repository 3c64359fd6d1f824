/*
 * Writes an escrituração's control fields, its file and the rows of its registro table into one
 * text copy, and reads such a copy back. gerarCopia streams the rows out of the escrituração's
 * database in id order. lerCopia parses only the header, up to REGISTROS, into a new Escrituracao.
 * restaurarCopia takes that Escrituracao and checks for a matching escrituração in the base and a
 * file of the same name in the destination, removing the escrituração only if the user agrees. It
 * then writes the file, loads the rows into a newly named database and registers the escrituração
 * through ControleAcesso. Reading and restoring share lerCabecalho and escrituracao, so the keys
 * that escrever writes must match the keys they read.
 */
package lanrenor;

import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.FabricaConfiguracaoPersistencia;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Gera, lê e restaura cópias de segurança de escriturações. Uma cópia é um texto UTF-8: a linha
 * ASSINATURA; os campos da escrituração na base de controle, um "chave=valor" por linha (e, quando
 * ela tem arquivo, "arquivo=" o nome dele e "conteudo_arquivo=" o conteúdo em Base64); a linha
 * REGISTROS; um registro por linha, "id TAB id_pai TAB reg TAB linha" (id_pai vazio no 0000), em
 * ordem de id; e a linha FIM.
 */
public class ControleCopiaSeguranca {

	/**
	 * lerCabecalho rejects any copy whose first line is not exactly this text.
	 */
	private static final String ASSINATURA = "LANRENOR COPIA DE SEGURANCA 1";
	private static final String REGISTROS = "REGISTROS";
	/**
	 * The restore loop stops at this line, and a copy that ends without it is reported as
	 * incomplete.
	 */
	private static final String FIM = "FIM";

	/**
	 * Only the header is parsed; the record lines are not checked here. Any IOException,
	 * ParseException or RuntimeException becomes ExcecaoRestauracaoCopia. For example, a header
	 * without data_inicial passes null to SimpleDateFormat.parse, whose NullPointerException is
	 * caught here.
	 */
	public Escrituracao lerCopia(String caminhoCopia) throws ExcecaoRestauracaoCopia {
		try (BufferedReader entrada = abrir(caminhoCopia)) {
			return escrituracao(lerCabecalho(entrada));
		} catch (IOException | ParseException | RuntimeException e) {
			throw new ExcecaoRestauracaoCopia("O arquivo " + caminhoCopia + " não é uma cópia de segurança válida: " + e.getMessage(), e);
		}
	}

	/** False when the user cancelled this copy; the copy is then removed, as after a failure. */
	public boolean gerarCopia(Escrituracao escrituracao, String caminhoCopia, IMostrarProgresso progresso)
			throws ExcecaoRestauracaoCopia {
		File copia = new File(caminhoCopia);
		// Stays false until FIM has been written, so the finally block deletes the partial copy
		// after a cancel, an IO error or an SQL error.
		boolean concluida = false;
		try (Connection banco = FabricaConfiguracaoPersistencia.criar(escrituracao).conectar(escrituracao.getNomeBD(),
				"/banco/escrituracao.sql")) {
			// The Writer is an inner resource, so it is closed before the finally block deletes
			// the file.
			try (Writer saida = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(copia), StandardCharsets.UTF_8))) {
				// This pattern must match the one escrituracao() uses to parse the dates back.
				SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd");
				saida.write(ASSINATURA + "\n");
				escrever(saida, "cnpj", escrituracao.getCnpj());
				escrever(saida, "nome_contribuinte", escrituracao.getNomeContribuinte());
				escrever(saida, "cod_scp", escrituracao.getCod_scp());
				escrever(saida, "data_inicial", data.format(escrituracao.getDataInicial()));
				escrever(saida, "data_final", data.format(escrituracao.getDataFinal()));
				// Written as the code and read back with Integer.valueOf, so a code that is not an
				// integer makes the copy unreadable.
				escrever(saida, "tipo_escrituracao", escrituracao.getTipoEscrituracao().getCodigo());
				escrever(saida, "estado", escrituracao.getEstado().name());
				escrever(saida, "descritor", escrituracao.getEnumXmlDescritorEscrituracao().name());
				escrever(saida, "tamanho_sem_assinatura", escrituracao.getTamanhoSemAssinatura());
				escrever(saida, "hash_arquivo", escrituracao.getHashArquivo());
				escrever(saida, "hash_recibo", escrituracao.getHashRecibo());
				// The file is embedded only when a location is set and it names a regular file;
				// otherwise the copy has no arquivo key and a restore writes no file.
				File arquivo = escrituracao.getLocalizacaoArquivo() == null ? null : new File(escrituracao.getLocalizacaoArquivo());
				if (arquivo != null && arquivo.isFile()) {
					escrever(saida, "arquivo", arquivo.getName());
					// The whole file is read into memory, and the basic Base64 encoder emits no
					// line breaks, so the content fits on one header line.
					escrever(saida, "conteudo_arquivo", Base64.getEncoder().encodeToString(Files.readAllBytes(arquivo.toPath())));
				}
				saida.write(REGISTROS + "\n");
				// Ordered by id so that a restore inserts the rows in the same order.
				ResultSet registros = banco.createStatement().executeQuery("SELECT id, id_pai, reg, linha FROM registro ORDER BY id");
				while (registros.next()) {
					// Cancellation is checked before each row; returning false leaves concluida
					// false, so the copy is deleted.
					if (progresso != null && progresso.isCancelado()) {
						return false;
					}
					// A NULL id_pai is written as an empty field, for example "1\t\t0000\t…", and
					// restore turns the empty field back into NULL.
					saida.write(registros.getLong(1) + "\t" + (registros.getObject(2) == null ? "" : registros.getLong(2)) + "\t"
							+ registros.getString(3) + "\t" + registros.getString(4) + "\n");
				}
				saida.write(FIM + "\n");
				concluida = true;
			} finally {
				if (!concluida) {
					copia.delete();
				}
			}
		} catch (IOException | SQLException | ExcecaoAcessoPersistencia e) {
			throw new ExcecaoRestauracaoCopia("Não foi possível gerar a cópia " + caminhoCopia + ": " + e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Lists the escrituração again (in a new database of its records) and writes its file, if the
	 * copy has one, into the destination. An escrituração of the same CNPJ, SCP and period, or a
	 * file of that name in the destination, is replaced only if the user says so.
	 */
	public void restaurarCopia(Escrituracao escrituracao, String caminhoCopia, String diretorioDestino,
			IMostrarProgresso progresso, ParametrosRestauracao parametros, int maximoErros, int maximoAdvertencias)
			throws ExcecaoEscrituracaoExistente, ExcecaoArquivoExistente, ExcecaoRestauracao {
		// Every listed escrituração is compared, so when several match, the last one listed wins.
		// cod_scp matches when both values are null.
		Escrituracao existente = null;
		for (Escrituracao listada : ControleAcesso.getInstancia().listarEscrituracoes()) {
			if (listada.getCnpj().equals(escrituracao.getCnpj()) && Objects.equals(listada.getCod_scp(), escrituracao.getCod_scp())
					&& listada.getDataInicial().equals(escrituracao.getDataInicial())
					&& listada.getDataFinal().equals(escrituracao.getDataFinal())) {
				existente = listada;
			}
		}
		// The user is asked before the copy is opened; refusing throws and leaves the base and the
		// destination untouched.
		if (existente != null && !parametros.substituirEscrituracao(existente)) {
			throw new ExcecaoEscrituracaoExistente("A escrituração já existe na base e foi mantida: " + existente);
		}
		// The copy is read again from its start; only the arquivo keys of this header are used,
		// and the control fields come from the escrituracao argument.
		try (BufferedReader entrada = abrir(caminhoCopia)) {
			Map<String, String> cabecalho = lerCabecalho(entrada);
			// Only the name part is kept, so "dir/x.txt" in the copy becomes
			// diretorioDestino/x.txt.
			File arquivo = cabecalho.containsKey("arquivo") ? new File(diretorioDestino, new File(cabecalho.get("arquivo")).getName()) : null;
			if (arquivo != null && arquivo.exists() && !parametros.substituirArquivo(arquivo)) {
				throw new ExcecaoArquivoExistente("O arquivo já existe no destino e foi mantido: " + arquivo.getPath());
			}
			// The existing escrituração is removed only after both confirmations. A failure after
			// this step is reported as ExcecaoRestauracao, and by then the escrituração has
			// already been removed.
			if (existente != null) {
				new ServicoExclusao().executar(new Object[] { existente });
			}
			if (arquivo != null) {
				Files.write(arquivo.toPath(), Base64.getDecoder().decode(cabecalho.get("conteudo_arquivo")));
				escrituracao.setLocalizacaoArquivo(arquivo.getPath());
			}
			// A new database name keeps the restored records apart from any other escrituração's
			// database.
			escrituracao.setNomeBD(PersistenciaPVA.gerarNomeBD());
			try (Connection banco = FabricaConfiguracaoPersistencia.criar(escrituracao).conectar(escrituracao.getNomeBD(),
					"/banco/escrituracao.sql");
					PreparedStatement inclusao = banco.prepareStatement("INSERT INTO registro (id, id_pai, reg, linha) VALUES (?, ?, ?, ?)")) {
				// All rows are committed together at the end.
				banco.setAutoCommit(false);
				String linha;
				for (int lidos = 1; !FIM.equals(linha = entrada.readLine()); lidos++) {
					if (linha == null) {
						throw new IOException("a cópia está incompleta");
					}
					// The limit of 4 keeps any tabs inside linha in the last part:
					// "5\t1\tC100\ta\tb" gives ["5","1","C100","a\tb"].
					String[] partes = linha.split("\t", 4);
					inclusao.setLong(1, Long.parseLong(partes[0]));
					if (partes[1].isEmpty()) {
						inclusao.setNull(2, Types.BIGINT);
					} else {
						inclusao.setLong(2, Long.parseLong(partes[1]));
					}
					inclusao.setString(3, partes[2]);
					inclusao.setString(4, partes[3]);
					inclusao.addBatch();
					// Batches are sent every 1000 rows. With 2500 rows, sends happen at 1000 and
					// 2000, and executeBatch after the loop sends the last 500.
					if (lidos % 1000 == 0) {
						inclusao.executeBatch();
					}
				}
				inclusao.executeBatch();
				banco.commit();
			}
			// The escrituração is registered in the control base only after its rows are
			// committed.
			ControleAcesso.getInstancia().incluir(escrituracao);
		} catch (ExcecaoArquivoExistente e) {
			// Rethrown unwrapped so that callers can tell a kept file apart from other failures.
			throw e;
		} catch (Exception e) {
			throw new ExcecaoRestauracao("Não foi possível restaurar a cópia " + caminhoCopia + ": " + e.getMessage(), e);
		}
	}

	private static BufferedReader abrir(String caminhoCopia) throws IOException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(caminhoCopia), StandardCharsets.UTF_8));
	}

	/**
	 * A null value writes no line, so reading that key later yields null.
	 */
	private static void escrever(Writer saida, String chave, Object valor) throws IOException {
		if (valor != null) {
			saida.write(chave + "=" + valor + "\n");
		}
	}

	/** The control entry's fields, read up to the line REGISTROS. */
	private static Map<String, String> lerCabecalho(BufferedReader entrada) throws IOException {
		if (!ASSINATURA.equals(entrada.readLine())) {
			throw new IOException("falta a linha " + ASSINATURA);
		}
		Map<String, String> cabecalho = new HashMap<String, String>();
		String linha;
		while (!REGISTROS.equals(linha = entrada.readLine())) {
			if (linha == null) {
				throw new IOException("a cópia está incompleta");
			}
			// The split is at the first '=', so values may contain '='. A line without '=' throws
			// StringIndexOutOfBoundsException, and a repeated key keeps its last value.
			cabecalho.put(linha.substring(0, linha.indexOf('=')), linha.substring(linha.indexOf('=') + 1));
		}
		return cabecalho;
	}

	/**
	 * Optional text fields come back null when absent. Missing dates, tipo, estado, descritor or
	 * tamanho make this throw.
	 */
	private static Escrituracao escrituracao(Map<String, String> cabecalho) throws ParseException {
		SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd");
		Escrituracao escrituracao = new Escrituracao();
		escrituracao.setCnpj(cabecalho.get("cnpj"));
		escrituracao.setNomeContribuinte(cabecalho.get("nome_contribuinte"));
		escrituracao.setCod_scp(cabecalho.get("cod_scp"));
		escrituracao.setDataInicial(data.parse(cabecalho.get("data_inicial")));
		escrituracao.setDataFinal(data.parse(cabecalho.get("data_final")));
		escrituracao.setTipoEscrituracao(EnumTipoEscrituracao.get(Integer.valueOf(cabecalho.get("tipo_escrituracao"))));
		escrituracao.setEstado(EnumEstadoEscrituracao.valueOf(cabecalho.get("estado")));
		escrituracao.setEnumXmlDescritorEscrituracao(EnumXmlDescritorEscrituracao.valueOf(cabecalho.get("descritor")));
		escrituracao.setTamanhoSemAssinatura(Long.parseLong(cabecalho.get("tamanho_sem_assinatura")));
		escrituracao.setHashArquivo(cabecalho.get("hash_arquivo"));
		escrituracao.setHashRecibo(cabecalho.get("hash_recibo"));
		return escrituracao;
	}
}
