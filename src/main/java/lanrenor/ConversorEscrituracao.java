/*
 * Removes a signature by truncating the escrituração's file to its stored unsigned size, rehashing
 * the result, setting the state to GERADA_PARA_ENTREGA and saving through ControleAcesso. IO and
 * persistence failures are returned as a message in the ResultadoProcessamento, not thrown.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Converte uma escrituração assinada de volta ao estado sem assinatura.
 */
public class ConversorEscrituracao {

	/** Cuts the signed file back to its size without signature; the escrituração is GERADA_PARA_ENTREGA again. */
	public ResultadoProcessamento excluirAssinatura(Escrituracao escrituracao) {
		ResultadoProcessamento resultado = new ResultadoProcessamento();
		resultado.setEscrituracao(escrituracao);
		try {
			Path arquivo = Paths.get(escrituracao.getLocalizacaoArquivo());
			// Arrays.copyOf keeps the first tamanhoSemAssinatura bytes: a 1200-byte file with a
			// size of 1000 keeps bytes 0–999. A shorter file is padded with zeros.
			byte[] conteudo = Arrays.copyOf(Files.readAllBytes(arquivo), (int) escrituracao.getTamanhoSemAssinatura());
			Files.write(arquivo, conteudo);
			// Hashes the truncated bytes so that the stored hash matches the rewritten file.
			escrituracao.setHashArquivo(ServicoExportacao.hash(conteudo));
			escrituracao.setEstado(EnumEstadoEscrituracao.GERADA_PARA_ENTREGA);
			ControleAcesso.getInstancia().atualizar(escrituracao);
			resultado.setSucesso(true);
			resultado.setMensagem("Assinatura excluída com sucesso.");
		} catch (IOException | ExcecaoAcessoPersistencia e) {
			resultado.setMensagem("Não foi possível excluir a assinatura: " + e.getMessage());
		}
		return resultado;
	}
}
