package lanrenor;

import static lanrenor.UtilRegistros.formatar;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumTipoAtividade;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.gerador.blocoi.DadosBlocoI;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Guarda as linhas do Bloco I em edição de uma escrituração (na tabela dados_bloco_i do seu banco,
 * que o comando ChavesPersistencia.eq prepara) e gera o bloco a partir delas.
 */
public class VerificadorBlocoI {

	/** The basic rates of the financial companies' contributions (CST 01): PIS/Pasep and Cofins, in percent. */
	private static final BigDecimal ALIQUOTA_PIS = new BigDecimal("0.65"), ALIQUOTA_COFINS = new BigDecimal("4");

	private final IPersistencia persistencia;
	private final Escrituracao escrituracao;

	public VerificadorBlocoI(IPersistencia persistencia, Escrituracao escrituracao) {
		this.persistencia = persistencia;
		this.escrituracao = escrituracao;
	}

	/** Whether the escrituração is in edition, its layout has block I and its 0000 is of a financial company (IND_ATIV 3), the one block I serves. */
	public boolean podeGerar() throws ExcecaoAcessoPersistencia {
		// The records are read only when the first two checks pass. The first record with no
		// parent is taken as the 0000.
		return escrituracao.getEstado() == EnumEstadoEscrituracao.EM_EDICAO && escrituracao.getDescritor().getMetadadosRegistro("I001") != null
				&& String.valueOf(EnumTipoAtividade.FINANCEIRA.getCodigo()).equals(
						persistencia.obterRegistrosPorPai(escrituracao.getDescritor()).get(null).get(0).getCampo("IND_ATIV").getValor());
	}

	/**
	 * Replaces the block I of each CNPJ of the stored rows with one made from them, under the I001
	 * (made or marked with data): an I010 per CNPJ and activity, an I100 per CST, an I200 per I100
	 * field (NUM_CAMPO) and I200 code, and an I300 per row, the values of equal ones summed. The I100
	 * sums its details by field (02 revenue, 04 and 05 deductions); its base, the revenue less the
	 * deductions, is taxed at the basic rates for CST 01 and at zero for the others.
	 */
	public void gerarBloco() throws ExcecaoAcessoPersistencia, ExcecaoGeracaoBloco, ExcecaoNegocio {
		// The sums of the values by each leading part of the rows' keys, e.g. "CNPJ|", "CNPJ|atividade|".
		Map<String, BigDecimal> somas = new TreeMap<String, BigDecimal>();
		// Each row adds its value to all eight prefixes of its key, e.g. "C|", "C|1|", "C|1|01|"
		// and so on. The TreeMap sorts a prefix before every key that extends it, so a parent's
		// key is always visited before its children's.
		for (DadosBlocoI dados : listarDados()) {
			String chave = "";
			for (String parte : chave(dados)) {
				chave += parte + "|";
				somas.put(chave, soma(somas, chave).add(dados.getVlrComp()));
			}
		}
		Map<Long, List<Registro>> registros = persistencia.obterRegistrosPorPai(escrituracao.getDescritor());
		// The ids of the stored records by their keys; "" is the I001.
		Map<String, Long> ids = new HashMap<String, Long>();
		try {
			// The I001's id sits under "", the key at which every walk up the keys ends.
			ids.put("", UtilRegistros.abrirBloco(persistencia, escrituracao.getDescritor(), registros, "I001"));
			List<Registro> estabelecimentos = registros.get(ids.get(""));
			// The I001 may have no children yet.
			for (Registro i010 : estabelecimentos == null ? Collections.<Registro> emptyList() : estabelecimentos) {
				// Only the I010s of CNPJs present in the rows are deleted, before any record is
				// included. An I010 of another CNPJ stays as it is.
				if (somas.containsKey(i010.getCampo("CNPJ").getValor() + "|")) {
					persistencia.excluirRegistro(i010.getId());
				}
			}
			for (Map.Entry<String, BigDecimal> soma : somas.entrySet()) {
				String chave = soma.getKey();
				// The limit -1 keeps empty parts, so "C|1|" splits into "C", "1" and "", and the
				// level is 2.
				String[] partes = chave.split("\\|", -1);
				String valor = formatar(soma.getValue(), 2);
				// Level 2 makes an I010, 3 an I100, 5 an I200 and 8 an I300. Levels 1, 6 and 7
				// make no record. The level-4 sums only feed the I100.
				int nivel = partes.length - 1;
				Registro registro = nivel == 2 ? registro("I010", partes[0], partes[1], "")
						: nivel == 3 ? i100(somas, chave, partes[2])
						: nivel == 5 ? registro("I200", partes[3], partes[4], valor, "", "")
						: nivel == 8 ? registro("I300", partes[5], valor, partes[6], partes[7]) : null;
				if (registro != null) {
					// This walks up to the nearest shorter key that has a record. An I300 key
					// skips levels 7 and 6 and lands on its I200. "C|1|" tries "C|" and then "",
					// the I001. The loop ends because "" is always present.
					String pai = chave;
					do {
						pai = pai.substring(0, pai.lastIndexOf('|', pai.length() - 2) + 1);
					} while (!ids.containsKey(pai));
					// The new id is kept under its key so that its children can find it.
					ids.put(chave, persistencia.incluirRegistro(registro, ids.get(pai)));
				}
			}
		} catch (ExcecaoAcessoPersistencia e) {
			// Only write failures are wrapped. Failures while reading the rows or records, before
			// the try, come out as ExcecaoAcessoPersistencia.
			throw new ExcecaoGeracaoBloco("Não foi possível gravar o Bloco I: " + e.getMessage(), e);
		}
	}

	private Registro i100(Map<String, BigDecimal> somas, String chave, String cst) {
		// A field with no rows sums to zero.
		BigDecimal receita = soma(somas, chave + "02|"), deducoesGerais = soma(somas, chave + "04|"), deducoesEspecificas = soma(somas, chave + "05|");
		BigDecimal base = receita.subtract(deducoesGerais).subtract(deducoesEspecificas);
		// For CST 01 with revenue 10000 and deductions 1000 and 500, the base is 8500. PIS is 8500
		// × 0.65 / 100 = 55.25 and Cofins is 8500 × 4 / 100 = 340.00, rounded half up to cents.
		// Rates are written with 4 decimals.
		BigDecimal pis = "01".equals(cst) ? ALIQUOTA_PIS : BigDecimal.ZERO, cofins = "01".equals(cst) ? ALIQUOTA_COFINS : BigDecimal.ZERO;
		return registro("I100", formatar(receita, 2), cst, formatar(deducoesGerais, 2), formatar(deducoesEspecificas, 2), formatar(base, 2),
				formatar(pis, 4), formatar(base.multiply(pis).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP), 2), formatar(base, 2),
				formatar(cofins, 4), formatar(base.multiply(cofins).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP), 2), "");
	}

	private static BigDecimal soma(Map<String, BigDecimal> somas, String chave) {
		return somas.containsKey(chave) ? somas.get(chave) : BigDecimal.ZERO;
	}

	private Registro registro(String reg, String... valores) {
		return UtilRegistros.criar(escrituracao.getDescritor(), reg, valores);
	}

	/** A row's fields but the value, in the order of the statements' parameters. */
	private static List<String> chave(DadosBlocoI dados) {
		return Arrays.asList(dados.getCnpj(), dados.getIndAtividade(), dados.getCst(), dados.getNumCampo(), dados.getCodDet(), dados.getCodComp(),
				dados.getCodCta(), dados.getInfComp());
	}

	public List<DadosBlocoI> listarDados() throws ExcecaoAcessoPersistencia {
		List<DadosBlocoI> lista = new ArrayList<DadosBlocoI>();
		// The query takes no parameters. Each row holds the eight key columns and then the value
		// as decimal text. A value that is not a number throws NumberFormatException.
		for (String[] linha : persistencia.getExecutor().consultar(ChavesPersistencia.listarDadosBlocoI.name(), Collections.<String> emptyList())) {
			DadosBlocoI dados = new DadosBlocoI();
			dados.setCnpj(linha[0]);
			dados.setIndAtividade(linha[1]);
			dados.setCst(linha[2]);
			dados.setNumCampo(linha[3]);
			dados.setCodDet(linha[4]);
			dados.setCodComp(linha[5]);
			dados.setCodCta(linha[6]);
			dados.setInfComp(linha[7]);
			dados.setVlrComp(new BigDecimal(linha[8]));
			lista.add(dados);
		}
		return lista;
	}

	/** The stored row with the same fields but the value, or null. */
	public DadosBlocoI buscar(DadosBlocoI dados) throws ExcecaoAcessoPersistencia {
		// Every call reads all stored rows again. Lists compare element by element, so the value
		// is left out of the match.
		for (DadosBlocoI guardado : listarDados()) {
			if (chave(guardado).equals(chave(dados))) {
				return guardado;
			}
		}
		return null;
	}

	public void incluir(DadosBlocoI dados) throws ExcecaoAcessoPersistencia {
		List<String> parametros = new ArrayList<String>(chave(dados));
		// The value goes last, as the ninth parameter. toPlainString keeps it free of an exponent,
		// so 1E+3 is written as "1000".
		parametros.add(dados.getVlrComp().toPlainString());
		persistencia.getExecutor().executar(ChavesPersistencia.incluirDadosBlocoI.name(), parametros);
	}

	public void excluir(DadosBlocoI dados) throws ExcecaoAcessoPersistencia {
		// Rows are deleted by the eight key parts alone, whatever their value.
		persistencia.getExecutor().executar(ChavesPersistencia.excluirDadosBlocoI.name(), chave(dados));
	}

	public void remover(List<DadosBlocoI> dados) throws ExcecaoAcessoPersistencia {
		for (DadosBlocoI linha : dados) {
			excluir(linha);
		}
	}

	/** The establishments' records (0140), with CNPJ and NOME. */
	public IIteradorRegistro getRegistrosCnpj() throws ExcecaoAcessoPersistencia {
		return registros("0140");
	}

	/** The chart of accounts' records (0500), with COD_CTA and NOME_CTA. */
	public IIteradorRegistro getContasContabeis() throws ExcecaoAcessoPersistencia {
		return registros("0500");
	}

	private IIteradorRegistro registros(String reg) throws ExcecaoAcessoPersistencia {
		final List<Registro> encontrados = new ArrayList<Registro>();
		// This scans the children of every parent and keeps those of the requested type in a list.
		// That is why fechar has nothing to release.
		for (List<Registro> filhos : persistencia.obterRegistrosPorPai(escrituracao.getDescritor()).values()) {
			for (Registro registro : filhos) {
				if (registro.getMetadadosRegistro().getId().equals(reg)) {
					encontrados.add(registro);
				}
			}
		}
		return new IIteradorRegistro() {

			public Iterator<Registro> iterator() {
				return encontrados.iterator();
			}

			public void fechar() {
			}
		};
	}
}
