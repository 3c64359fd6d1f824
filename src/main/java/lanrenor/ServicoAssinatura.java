package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import jsignnet.crypto.X509CertificadoWrapper;

/**
 * Assina escriturações com o certificado escolhido e lê os dados da assinatura de uma escrituração.
 * O arquivo assinado é o arquivo para entrega seguido da linha
 * |ASSINATURA|assinatura SHA256withRSA do arquivo, em Base64|certificado do assinante (DER), em Base64|
 * e CR LF; tamanho_sem_assinatura guarda o tamanho do arquivo sem essa linha.
 */
public class ServicoAssinatura {

	/** One result per escrituração, or null when no certificate was chosen (the user gave up or was told why it was refused). */
	public List<ResultadoProcessamento> assinar(List<Escrituracao> escrituracoes, CertificateCollector coletor,
			JanelaProgresso progresso) {
		X509CertificadoWrapper certificado = null;
		String falha = null;
		try {
			certificado = coletor.selectCertificate();
		} catch (CertificateFailureException e) {
			falha = e.getMessage();
		}
		// No certificate and no refusal means the user gave up. A refusal instead gives every
		// escrituração a failed result carrying its message.
		if (certificado == null && falha == null) {
			return null;
		}
		List<ResultadoProcessamento> resultados = new ArrayList<ResultadoProcessamento>();
		for (Escrituracao escrituracao : escrituracoes) {
			ResultadoProcessamento resultado = new ResultadoProcessamento();
			resultado.setEscrituracao(escrituracao);
			resultado.setMensagem(falha);
			if (certificado != null) {
				try {
					File arquivo = new File(escrituracao.getLocalizacaoArquivo());
					byte[] conteudo = Files.readAllBytes(arquivo.toPath());
					// The signature covers the file as it is on disk, before the new line is
					// appended.
					Signature assinador = Signature.getInstance("SHA256withRSA");
					assinador.initSign(certificado.getChavePrivada());
					assinador.update(conteudo);
					// Base64 contains no '|', so the line splits cleanly into its fields, and
					// ISO-8859-1 keeps it at one byte per character.
					byte[] linha = ("|ASSINATURA|" + Base64.getEncoder().encodeToString(assinador.sign()) + "|"
							+ Base64.getEncoder().encodeToString(certificado.getCadeia()[0].getEncoded()) + "|\r\n").getBytes(StandardCharsets.ISO_8859_1);
					byte[] assinado = Arrays.copyOf(conteudo, conteudo.length + linha.length);
					System.arraycopy(linha, 0, assinado, conteudo.length, linha.length);
					Files.write(arquivo.toPath(), assinado);
					// The hash now covers the signed bytes, while tamanho_sem_assinatura keeps the
					// unsigned size, which is where the signature line starts.
					escrituracao.setHashArquivo(ServicoExportacao.hash(assinado));
					escrituracao.setEstado(EnumEstadoEscrituracao.ASSINADA);
					ControleAcesso.getInstancia().atualizar(escrituracao);
					resultado.setSucesso(true);
					resultado.setMensagem("Escrituração assinada com sucesso.");
				} catch (IOException | GeneralSecurityException | ExcecaoAcessoPersistencia e) {
					// A failure is reported on this result only, and the loop goes on with the
					// next escrituração.
					resultado.setMensagem("Não foi possível assinar a escrituração: " + e.getMessage());
				}
			}
			resultados.add(resultado);
		}
		return resultados;
	}

	/** The signature data of the escrituração's file (its date: the file's last change), or null when the file carries no signature. */
	public DadosAssinatura obterDadosAssinatura(Escrituracao escrituracao) throws ExcecaoNegocio {
		File arquivo = escrituracao.getLocalizacaoArquivo() == null ? null : new File(escrituracao.getLocalizacaoArquivo());
		// A file no longer than its unsigned size carries no signature line.
		if (arquivo == null || arquivo.length() <= escrituracao.getTamanhoSemAssinatura()) {
			return null;
		}
		try {
			byte[] conteudo = Files.readAllBytes(arquivo.toPath());
			int inicio = (int) escrituracao.getTamanhoSemAssinatura();
			// ISO-8859-1 maps each byte to one char, so the byte offset is also the char offset.
			// "|ASSINATURA|sig|cert|\r\n" splits into "", "ASSINATURA", sig, cert, "\r\n", which
			// puts the certificate at index 3.
			String[] linha = new String(conteudo, inicio, conteudo.length - inicio, StandardCharsets.ISO_8859_1).split("\\|");
			X509Certificate certificado = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(linha[3])));
			return new DadosAssinatura(certificado, new Date(arquivo.lastModified()));
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			throw new ExcecaoNegocio("A assinatura do arquivo " + arquivo + " não pôde ser lida: " + e.getMessage(), e);
		}
	}
}
