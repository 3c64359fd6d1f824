package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grava uma escrituração em arquivo: a exportação e o arquivo para entrega. O arquivo (ISO-8859-1,
 * linhas terminadas por CR LF) traz os registros do banco da escrituração na ordem do descritor,
 * cada bloco aberto pelo seu x001 (|x001|1| quando não foi gravado) e fechado pelo x990 com as
 * suas linhas, e o bloco 9: 9001, um 9900 por tipo de registro com a sua quantidade, 9990 e 9999
 * com as linhas do arquivo.
 */
public class ServicoExportacao {

	/** The file written; the escrituração's state stays as it is. */
	public File exportar(Escrituracao escrituracao, String arquivo, JanelaProgresso progresso)
			throws ExcecaoValidacao, ExcecaoExportacao, ExcecaoAcessoPersistencia {
		gravar(escrituracao, arquivo);
		return new File(arquivo);
	}

	/**
	 * The file written. Its location, size and hash (SHA-1 in 40 upper-case hex digits) are recorded
	 * on the escrituração, now GERADA_PARA_ENTREGA.
	 */
	public File gerarArquivoEntrega(Escrituracao escrituracao, String arquivo, JanelaProgresso progresso)
			throws ExcecaoValidacao, ExcecaoAcessoPersistencia {
		byte[] conteudo;
		try {
			conteudo = gravar(escrituracao, arquivo);
		} catch (ExcecaoExportacao e) {
			// For the file for entrega, a write failure is reported as a validation failure.
			throw new ExcecaoValidacao(e.getMessage());
		}
		File entrega = new File(arquivo).getAbsoluteFile();
		escrituracao.setLocalizacaoArquivo(entrega.getPath());
		// ServicoAssinatura appends its line after this many bytes and reads it back from here.
		escrituracao.setTamanhoSemAssinatura(conteudo.length);
		escrituracao.setHashArquivo(hash(conteudo));
		escrituracao.setEstado(EnumEstadoEscrituracao.GERADA_PARA_ENTREGA);
		ControleAcesso.getInstancia().atualizar(escrituracao);
		return entrega;
	}

	/** Writes the escrituração's file and returns its bytes. */
	private static byte[] gravar(Escrituracao escrituracao, String arquivo) throws ExcecaoExportacao, ExcecaoAcessoPersistencia {
		StringBuilder texto = new StringBuilder();
		for (String linha : linhas(escrituracao)) {
			texto.append(linha).append("\r\n");
		}
		// ISO-8859-1 gives one byte per character, and characters outside it become '?'.
		byte[] conteudo = texto.toString().getBytes(StandardCharsets.ISO_8859_1);
		try (OutputStream saida = new FileOutputStream(arquivo)) {
			saida.write(conteudo);
		} catch (IOException e) {
			// Any partial file is removed.
			new File(arquivo).delete();
			// The FileNotFoundException from FileOutputStream already names the path in its
			// message.
			throw new ExcecaoExportacao("Não foi possível gravar o arquivo " + (e instanceof FileNotFoundException ? "" : arquivo + ": ") + e.getMessage());
		}
		return conteudo;
	}

	private static List<String> linhas(Escrituracao escrituracao) throws ExcecaoAcessoPersistencia {
		DescritorEscrituracao descritor = escrituracao.getDescritor();
		IPersistencia persistencia = PersistenciaPVA.getSingleton().abrirPersistenciaEscrituracaoFiscal(escrituracao).getPersistencia();
		Map<Long, List<Registro>> registros;
		try {
			registros = persistencia.obterRegistrosPorPai(descritor);
		} finally {
			persistencia.a();
		}
		List<String> ordem = new ArrayList<String>();
		for (MetadadosRegistro metadados : descritor.getMetadadosRegistros()) {
			ordem.add(metadados.getId());
		}
		List<String> linhas = new ArrayList<String>();
		List<Registro> topo = filhos(registros, null, ordem);
		// Block children hang from the first top-level record.
		Long id0000 = topo.isEmpty() ? null : topo.get(0).getId();
		for (Registro registro0000 : topo) {
			linhas.add(registro0000.toString());
		}
		for (String reg : ordem) {
			// Block openings are the x001 records whose parent is 0000. Block 9 is excluded
			// because it is built below.
			if (!reg.endsWith("001") || reg.startsWith("9") || !"0000".equals(descritor.getMetadadosRegistro(reg).getIdPai())) {
				continue;
			}
			// Block 0 also counts the 0000 line, which comes first.
			int inicio = reg.startsWith("0") ? 0 : linhas.size();
			boolean aberto = false;
			for (Registro abertura : filhos(registros, id0000, ordem)) {
				if (abertura.getMetadadosRegistro().getId().equals(reg)) {
					escrever(abertura, registros, ordem, linhas);
					aberto = true;
				}
			}
			if (!aberto) {
				// A block with nothing stored still gets its opening, with indicator 1.
				linhas.add("|" + reg + "|1|");
			}
			// The count includes the x990 line itself, so C001 and two children give |C990|4|.
			linhas.add("|" + reg.charAt(0) + "990|" + (linhas.size() - inicio + 1) + "|");
		}
		Map<String, Integer> quantidades = new LinkedHashMap<String, Integer>();
		for (String linha : linhas) {
			// This counts lines per record type, taken as the text between the first two '|'.
			quantidades.merge(linha.substring(1, linha.indexOf('|', 1)), 1, Integer::sum);
		}
		quantidades.put("9001", 1);
		// There is one 9900 for each type counted so far (9001 included) plus one each for 9900,
		// 9990 and 9999, so 6 types give 9.
		int quantidade9900 = quantidades.size() + 3;
		quantidades.put("9900", quantidade9900);
		quantidades.put("9990", 1);
		quantidades.put("9999", 1);
		linhas.add("|9001|0|");
		for (Map.Entry<String, Integer> quantidade : quantidades.entrySet()) {
			linhas.add("|9900|" + quantidade.getKey() + "|" + quantidade.getValue() + "|");
		}
		// Block 9 has 9001, the 9900s, 9990 and 9999, e.g. 9 + 3 = 12.
		linhas.add("|9990|" + (quantidade9900 + 3) + "|");
		// This is the total number of lines in the file, this one included.
		linhas.add("|9999|" + (linhas.size() + 1) + "|");
		return linhas;
	}

	/** The record's line, then its children's, each kind in the layout's order and each in stored order. */
	private static void escrever(Registro registro, Map<Long, List<Registro>> registros, List<String> ordem, List<String> linhas) {
		linhas.add(registro.toString());
		for (Registro filho : filhos(registros, registro.getId(), ordem)) {
			escrever(filho, registros, ordem, linhas);
		}
	}

	private static List<Registro> filhos(Map<Long, List<Registro>> registros, Long idPai, List<String> ordem) {
		List<Registro> filhos = new ArrayList<Registro>(registros.getOrDefault(idPai, Collections.<Registro>emptyList()));
		// List.sort is stable, so records of one kind keep their stored order. A kind missing from
		// ordem gets -1 and comes first.
		filhos.sort(Comparator.comparingInt(filho -> ordem.indexOf(filho.getMetadadosRegistro().getId())));
		return filhos;
	}

	static String hash(byte[] conteudo) {
		try {
			StringBuilder hash = new StringBuilder();
			for (byte octeto : MessageDigest.getInstance("SHA-1").digest(conteudo)) {
				// Each byte is formatted unsigned, e.g. -1 gives "FF", and the 20 bytes make 40
				// digits.
				hash.append(String.format("%02X", octeto));
			}
			return hash.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
