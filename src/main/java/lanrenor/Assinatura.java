package lanrenor;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uma assinatura de escrituração, exibida no relatório de assinatura: o assinante (nome e CNPJ/CPF
 * do nome comum do certificado, "NOME:NÚMERO" como nos certificados ICP-Brasil), o emissor, a
 * validade do certificado e a data da assinatura.
 */
public class Assinatura {

	/**
	 * Matches a CN only at the start of the name or after a comma. The value runs to the first
	 * unescaped comma, so a pair like "\," stays inside it.
	 */
	private static final Pattern NOME_COMUM = Pattern.compile("(?:^|,)CN=((?:[^,\\\\]|\\\\.)*)");

	private final String nome;
	private final String cnpjCpf;
	private final String emissor;
	private final Date inicioValidade;
	private final Date fimValidade;
	private final Date dataAssinatura;

	public Assinatura(X509Certificate certificado, Date dataAssinatura) {
		// The limit of 2 keeps any later colons in the number, so "EMPRESA X:12345678000190" gives
		// "EMPRESA X" and "12345678000190". With no colon, cnpjCpf is null.
		String[] assinante = nomeComum(certificado.getSubjectX500Principal().getName()).split(":", 2);
		this.nome = assinante[0];
		this.cnpjCpf = assinante.length > 1 ? assinante[1] : null;
		this.emissor = nomeComum(certificado.getIssuerX500Principal().getName());
		this.inicioValidade = certificado.getNotBefore();
		this.fimValidade = certificado.getNotAfter();
		this.dataAssinatura = dataAssinatura;
	}

	/** The name's CN (without the escapes of RFC 2253), or the whole name when it has none. */
	private static String nomeComum(String nomeDistinto) {
		Matcher nomeComum = NOME_COMUM.matcher(nomeDistinto);
		// find() takes the first CN in the name's order, and the replacement drops each escaping
		// backslash, so "A\,B" becomes "A,B".
		return nomeComum.find() ? nomeComum.group(1).replaceAll("\\\\(.)", "$1") : nomeDistinto;
	}

	public String getNome() {
		return nome;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public String getEmissor() {
		return emissor;
	}

	public Date getInicioValidade() {
		return inicioValidade;
	}

	public Date getFimValidade() {
		return fimValidade;
	}

	public Date getDataAssinatura() {
		return dataAssinatura;
	}
}
