package lanrenor;

import static lanrenor.UtilRegistros.formatar;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore.ArvoreEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import com.google.inject.Inject;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Abre a apuração das contribuições da escrituração aberta: o PIS/Pasep e a Cofins do período,
 * calculados dos registros I100, gravados, se confirmados, nos registros M200/M210 e M600/M610.
 */
public class AcaoApuracaoImposto implements ActionListener {

	/**
	 * Divisor that turns a percentage rate into a fraction.
	 */
	private static final BigDecimal CEM = new BigDecimal(100);

	@Inject
	private IPersistencia persistencia;

	@Inject
	private Escrituracao escrituracao;

	/**
	 * Each I100 of CST 01 (alíquota básica) or 02 (alíquotas diferenciadas) adds its revenue, and its
	 * base (the revenue less its general and specific deductions), to the cumulative contribution
	 * of code 51 or 52 at its rate (block I is of the cumulative regime); one M210/M610 per code
	 * and rate, its contribution the base times the rate.
	 */
	public void actionPerformed(ActionEvent evento) {
		final Map<Long, List<Registro>> registros;
		try {
			// Records grouped by parent id. gravar reuses this same map, so it sees the records as
			// they were when the dialog opened.
			registros = persistencia.obterRegistrosPorPai(escrituracao.getDescritor());
		} catch (ExcecaoAcessoPersistencia e) {
			throw ConversorExcecao.converter(e);
		}
		Map<String, BigDecimal[]> pis = new TreeMap<String, BigDecimal[]>();
		Map<String, BigDecimal[]> cofins = new TreeMap<String, BigDecimal[]>();
		boolean possuiI100 = false;
		for (List<Registro> filhos : registros.values()) {
			for (Registro registro : filhos) {
				// Only I100 records are read; every other type is skipped.
				if (!registro.getMetadadosRegistro().getId().equals("I100")) {
					continue;
				}
				possuiI100 = true;
				String cst = valor(registro, "CST_PIS_COFINS");
				// An I100 of any other CST still counts as present but adds nothing. A file with
				// only other CSTs yields M200 and M600 totals of zero and no details.
				if ("01".equals(cst) || "02".equals(cst)) {
					BigDecimal receita = numero(registro, "VL_REC");
					// The base is not limited at zero. For example, 1000,00 − 100,00 − 50,00 gives
					// 850,00, but deductions larger than the revenue give a negative base.
					BigDecimal base = receita.subtract(numero(registro, "VL_TOT_DED_GER")).subtract(numero(registro, "VL_TOT_DED_ESP"));
					// Contribution code "5" plus the CST's second digit: "01" gives "51" and "02"
					// gives "52".
					somar(pis, "5" + cst.charAt(1), numero(registro, "ALIQ_PIS"), receita, base);
					somar(cofins, "5" + cst.charAt(1), numero(registro, "ALIQ_COFINS"), receita, base);
				}
			}
		}
		// Nothing is shown or written when there is no I100.
		if (!possuiI100) {
			GerenciadorMensagens.getInstancia().exibirAviso("A escrituração não possui registros I100 para apurar as contribuições.");
			return;
		}
		final List<Registro> apuracao = new ArrayList<Registro>();
		final List<Object[]> linhas = new ArrayList<Object[]>();
		// PIS is consolidated before Cofins. Within each, the consolidation precedes its details,
		// an order gravar depends on.
		String totalPis = consolidar("M200", "M210", "PIS/Pasep", pis, apuracao, linhas);
		String totalCofins = consolidar("M600", "M610", "Cofins", cofins, apuracao, linhas);

		final BaseDialog janela = new BaseDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void salvar() {
				try {
					// Written before the dialog closes. On failure the error is reported and the
					// dialog stays open.
					gravar(registros, apuracao);
				} catch (ExcecaoAcessoPersistencia e) {
					GerenciadorErros.getInstancia().tratarErro(e);
					return;
				}
				dispose();
				GerenciadorAbas.getInstancia().getPainelEscrituracao().setViewportView(ArvoreEscrituracao.getInstancia().getPainel());
			}
		};
		janela.setTitle("Apuração das Contribuições");
		janela.getTitlePanel().setTitulo("Apuração das Contribuições");
		janela.getTitlePanel().setDescricaoAjuda("Contribuições do período apuradas dos registros I100. Confirme para gravá-las nos registros M200 e M600.");
		GridBagConstraints restricoes = new GridBagConstraints();
		restricoes.gridx = 0;
		restricoes.weightx = 1;
		restricoes.weighty = 1;
		restricoes.fill = GridBagConstraints.BOTH;
		janela.getPainelConteudo().add(new JScrollPane(new JTable(linhas.toArray(new Object[0][]),
				new Object[] { "Contribuição", "Código", "Receita bruta", "Base de cálculo", "Alíquota (%)", "Valor apurado" })), restricoes);
		restricoes.weighty = 0;
		janela.getPainelConteudo().add(new JLabel("Total do PIS/Pasep a recolher: " + totalPis + "    Total da Cofins a recolher: " + totalCofins), restricoes);
		janela.getPainelBotoes().adicionarAcaoCancelar(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				janela.dispose();
			}
		});
		janela.setSize(760, 360);
		janela.setLocationRelativeTo(janela.getOwner());
		// The dialog is modal, so this blocks until it is confirmed or cancelled.
		janela.setVisible(true);
	}

	private static void somar(Map<String, BigDecimal[]> detalhes, String codigo, BigDecimal aliquota, BigDecimal receita, BigDecimal base) {
		// The key is the code, then the rate to 4 decimals. Rates equal after formatting share one
		// detail. The TreeMap orders code 51 before 52, and consolidar splits the key on "|".
		String chave = codigo + "|" + formatar(aliquota, 4);
		BigDecimal[] valores = detalhes.get(chave);
		// A new array is stored each time; the previous array is not changed.
		detalhes.put(chave, valores == null ? new BigDecimal[] { receita, base } : new BigDecimal[] { valores[0].add(receita), valores[1].add(base) });
	}

	/** Adds the consolidation record and its details to the records and their rows to the table; returns the total. */
	private String consolidar(String consolidacao, String detalhe, String nome, Map<String, BigDecimal[]> detalhes, List<Registro> apuracao,
			List<Object[]> linhas) {
		List<Registro> detalhamento = new ArrayList<Registro>();
		BigDecimal total = BigDecimal.ZERO;
		for (Map.Entry<String, BigDecimal[]> item : detalhes.entrySet()) {
			String[] chave = item.getKey().split("\\|");
			BigDecimal base = item.getValue()[1];
			// Each detail is rounded half-up to 2 decimals, and the total adds the rounded values.
			// For example, base 850,00 at 0,65% gives 5,525, which rounds to 5,53.
			BigDecimal contribuicao = base.multiply(new BigDecimal(chave[1].replace(',', '.'))).divide(CEM, 2, RoundingMode.HALF_UP);
			total = total.add(contribuicao);
			String receita = formatar(item.getValue()[0], 2);
			// Values are positional in the layout's order: code, revenue, base, rate, two blanks,
			// contribution, zero adjustments, two blanks, then the period's contribution.
			detalhamento.add(registro(detalhe, chave[0], receita, formatar(base, 2), chave[1], "", "", formatar(contribuicao, 2), "0,00", "0,00", "", "",
					formatar(contribuicao, 2)));
			linhas.add(new Object[] { nome, chave[0], receita, formatar(base, 2), chave[1], formatar(contribuicao, 2) });
		}
		String zero = "0,00";
		String totalTexto = formatar(total, 2);
		// Every field is zero except the three that carry the total.
		apuracao.add(registro(consolidacao, zero, zero, zero, zero, zero, zero, zero, totalTexto, zero, zero, totalTexto, totalTexto));
		// The consolidation goes before its details, so gravar hangs the details under it.
		apuracao.addAll(detalhamento);
		return totalTexto;
	}

	/**
	 * Replaces the M200 and M600 (and their details) of the escrituração's M001, marked with data
	 * and made where the layout puts it when missing, with the assessed ones.
	 */
	private void gravar(Map<Long, List<Registro>> registros, List<Registro> apuracao) throws ExcecaoAcessoPersistencia {
		// The M001 id, with the block created when it is missing.
		Long idM001 = UtilRegistros.abrirBloco(persistencia, escrituracao.getDescritor(), registros, "M001");
		// An M001 with no children yet leaves nothing to delete.
		List<Registro> anteriores = registros.containsKey(idM001) ? registros.get(idM001) : Collections.<Registro> emptyList();
		for (Registro anterior : anteriores) {
			// matches needs the whole id, so only M200 and M600 match, not M210 or M610.
			if (anterior.getMetadadosRegistro().getId().matches("M[26]00")) {
				persistencia.excluirRegistro(anterior.getId());
			}
		}
		Long idConsolidacao = null;
		for (Registro registro : apuracao) {
			// A record whose layout parent is M001 is a consolidation. Every other record goes
			// under the last consolidation inserted, so a detail listed before any consolidation
			// would get a null parent.
			boolean consolidacao = registro.getMetadadosRegistro().getIdPai().equals("M001");
			long id = persistencia.incluirRegistro(registro, consolidacao ? idM001 : idConsolidacao);
			if (consolidacao) {
				idConsolidacao = id;
			}
		}
	}

	/** A record of the escrituração's layout with these values after its REG, in the layout's order. */
	private Registro registro(String reg, String... valores) {
		return UtilRegistros.criar(escrituracao.getDescritor(), reg, valores);
	}

	private static String valor(Registro registro, String campo) {
		// Null when the record has no such field.
		return registro.getCampo(campo) == null ? null : registro.getCampo(campo).getValor();
	}

	/** The field's number, written with a decimal comma; zero when empty. */
	private static BigDecimal numero(Registro registro, String campo) {
		String valor = valor(registro, campo);
		// Only a decimal comma is accepted. A thousands separator breaks it: "1.234,56" becomes
		// "1.234.56", which BigDecimal rejects.
		return valor == null || valor.isEmpty() ? BigDecimal.ZERO : new BigDecimal(valor.replace(',', '.'));
	}
}
