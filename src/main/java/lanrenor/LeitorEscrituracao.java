package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.util.UtilData;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Lê uma escrituração do seu arquivo texto (ISO-8859-1, um registro por linha, campos entre
 * barras verticais): os dados dela, do registro 0000 da primeira linha, e as linhas uma a uma.
 */
public class LeitorEscrituracao {

	private final BufferedReader leitor;

	/** @throws ExcecaoLeitura com a FileNotFoundException como causa, quando o arquivo não pode ser aberto */
	public LeitorEscrituracao(String caminhoArquivo) throws ExcecaoLeitura {
		try {
			leitor = new BufferedReader(new InputStreamReader(new FileInputStream(caminhoArquivo), StandardCharsets.ISO_8859_1));
		} catch (FileNotFoundException e) {
			throw new ExcecaoLeitura("O arquivo " + caminhoArquivo + " não foi encontrado ou não pode ser lido.", e);
		}
	}

	/**
	 * A escrituração do registro 0000 da primeira linha, com o descritor em vigor no fim do seu
	 * período. A primeira linha continua a ser a primeira que lerLinha() devolve.
	 */
	public Escrituracao lerEscrituracao() throws ExcecaoLeitura {
		try {
			// The mark lets reset return to the first line. It holds only if that line has at most
			// 8192 characters; otherwise reset fails and becomes ExcecaoLeitura.
			leitor.mark(8192);
			String linha = leitor.readLine();
			// "|0000|COD_VER|TIPO_ESCRIT|IND_SIT_ESP|NUM_REC_ANTERIOR|DT_INI|DT_FIN|NOME|CNPJ|..."
			String[] campos = linha == null ? new String[0] : linha.split("\\|", -1);
			// The -1 keeps trailing empty fields. The leading bar leaves campos[0] empty, so
			// "|0000|..." gives campos[1] = "0000" and campos[3] = TIPO_ESCRIT, which must be a
			// single digit.
			EnumTipoEscrituracao tipo = campos.length > 3 && campos[3].matches("\\d") ? EnumTipoEscrituracao.get(Integer.valueOf(campos[3])) : null;
			// The length test comes first, which keeps campos[6] to campos[9] in range. An empty
			// file gives no fields and fails here. NOME may have at most 100 characters, and CNPJ
			// must have exactly 14 digits.
			if (campos.length < 11 || !campos[1].equals("0000") || tipo == null || !UtilData.isDataValida(campos[6])
					|| !UtilData.isDataValida(campos[7]) || campos[8].length() > 100 || !campos[9].matches("\\d{14}")) {
				// On this failure the reader is not reset and stays after the first line.
				throw new ExcecaoLeitura("O arquivo não é uma escrituração: a primeira linha não é um registro 0000 válido.", null);
			}
			leitor.reset();
			Escrituracao escrituracao = new Escrituracao();
			escrituracao.setTipoEscrituracao(tipo);
			escrituracao.setNumeroReciboAnterior(campos[5]);
			escrituracao.setDataInicial(new Date(UtilData.converterParaMilissegundos(campos[6])));
			escrituracao.setDataFinal(new Date(UtilData.converterParaMilissegundos(campos[7])));
			escrituracao.setNomeContribuinte(campos[8]);
			escrituracao.setCnpj(campos[9]);
			// The descriptor is chosen by the period's final date.
			escrituracao.setEnumXmlDescritorEscrituracao(EnumXmlDescritorEscrituracao.emVigor(escrituracao.getDataFinal()));
			return escrituracao;
		} catch (IOException e) {
			throw new ExcecaoLeitura("Não foi possível ler o arquivo: " + e.getMessage(), e);
		}
	}

	/** A próxima linha do arquivo, sem o fim de linha; null no fim do arquivo. */
	public String lerLinha() throws ExcecaoLeitura {
		try {
			return leitor.readLine();
		} catch (IOException e) {
			throw new ExcecaoLeitura("Não foi possível ler o arquivo: " + e.getMessage(), e);
		}
	}

	public void fechar() {
		try {
			leitor.close();
		} catch (IOException e) {
			// Nothing was written: closing a file that was only read cannot lose data.
		}
	}
}
