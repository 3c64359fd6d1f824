package lanrenor;

import br.gov.tordetra.comum.progresso.ExecutorTarefaProgresso;
import br.gov.tordetra.comum.progresso.IMostrarProgresso;
import br.gov.tordetra.comum.progresso.TarefaProgresso;
import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.nucleo.util.UtilData;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.validador.resultado.Inconsistencia;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Valida uma escrituração contra o descritor do seu leiaute, até os limites de erros e advertências dados.
 */
public class ServicoValidacao {

	/**
	 * Confere cada registro gravado: hierarquia e ordem do leiaute, campos obrigatórios, tamanhos,
	 * tipos e valores válidos (erros) e datas fora do período da escrituração (advertências). As
	 * pendências, cada uma com a linha do registro no arquivo, tomam o lugar das que a importação ou
	 * a validação anterior deixaram; sem erros, a escrituração passa a VALIDADA.
	 *
	 * @return o resultado, ou null quando o usuário cancelou
	 * @throws ExcecaoSped a validação falhou; a causa diz por quê
	 */
	public ResultadoValidacao validar(Escrituracao escrituracao, OpcoesValidacao opcoes, IMostrarProgresso progresso,
			int maximoErros, int maximoAdvertencias) throws ExcecaoSped, ExcecaoAcessoPersistencia {
		// Tables are updated before validation starts.
		ServicoAtualizacaoTabela.atualizarAntesDaValidacao();
		Validacao validacao = new Validacao(escrituracao, maximoErros, maximoAdvertencias);
		try {
			new ExecutorTarefaProgresso(validacao, progresso).executar();
		} catch (ExcecaoCancelamento e) {
			// On cancellation, the state is left unchanged and the pendências recorded so far
			// stay.
			return null;
		}
		// erros counts errors beyond maximoErros too, so VALIDADA requires none at all.
		if (validacao.erros == 0) {
			escrituracao.setEstado(EnumEstadoEscrituracao.VALIDADA);
			ControleAcesso.getInstancia().atualizar(escrituracao);
		}
		return new ResultadoValidacao(validacao.erros == 0, escrituracao);
	}

	/**
	 * Os registros na ordem do arquivo, cada um no índice da sua linha menos um: cada registro e, sob
	 * ele, os que ele contém; depois de cada bloco (x001), a linha do seu fechamento (x990, que não é
	 * gravado) fica com null.
	 */
	static List<Registro> emOrdemDoArquivo(Map<Long, List<Registro>> porPai, DescritorEscrituracao descritor) {
		List<Registro> linhas = new ArrayList<Registro>();
		adicionar(linhas, null, porPai, descritor);
		return linhas;
	}

	private static void adicionar(List<Registro> linhas, Long idPai, Map<Long, List<Registro>> porPai, DescritorEscrituracao descritor) {
		// A record with no children has no key in porPai.
		if (porPai.containsKey(idPai)) {
			for (Registro registro : porPai.get(idPai)) {
				linhas.add(registro);
				adicionar(linhas, registro.getId(), porPai, descritor);
				String reg = registro.getMetadadosRegistro().getId();
				// The null placeholder is added only when the layout defines the block's x990
				// ("C001" gives "C990"). It keeps each index equal to the file line minus one.
				if (reg.endsWith("001") && descritor.getMetadadosRegistro(reg.charAt(0) + "990") != null) {
					linhas.add(null);
				}
			}
		}
	}

	private static class Validacao extends TarefaProgresso<Escrituracao, String> {

		private final Escrituracao escrituracao;
		private final int maximoErros;
		private final int maximoAdvertencias;
		/**
		 * These are volatile because run writes them while cancelar and the progress getters may
		 * use them from another thread.
		 */
		private volatile int linha;
		private volatile int total;
		private volatile boolean cancelada;
		private int erros;
		private int advertencias;
		private IPersistencia persistencia;

		Validacao(Escrituracao escrituracao, int maximoErros, int maximoAdvertencias) {
			this.escrituracao = escrituracao;
			this.maximoErros = maximoErros;
			this.maximoAdvertencias = maximoAdvertencias;
		}

		@Override
		public void run() {
			persistencia = PersistenciaPVA.getSingleton().abrirPersistenciaEscrituracaoFiscal(escrituracao).getPersistencia();
			try {
				try {
					validar(escrituracao.getDescritor());
				} finally {
					persistencia.a();
				}
			} catch (ExcecaoAcessoPersistencia e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}

		private void validar(DescritorEscrituracao descritor) throws ExcecaoAcessoPersistencia {
			// Old pendências are removed first, so they are replaced rather than added to.
			persistencia.removerInconsistencias();
			Map<Long, List<Registro>> porPai = persistencia.obterRegistrosPorPai(descritor);
			List<Registro> arquivo = emOrdemDoArquivo(porPai, descritor);
			// Each record's parent id and each record's type, by id.
			Map<Long, Long> pais = new HashMap<Long, Long>();
			Map<Long, String> tipos = new HashMap<Long, String>();
			for (Map.Entry<Long, List<Registro>> irmaos : porPai.entrySet()) {
				for (Registro registro : irmaos.getValue()) {
					pais.put(registro.getId(), irmaos.getKey());
					tipos.put(registro.getId(), registro.getMetadadosRegistro().getId());
				}
			}
			List<String> ordem = new ArrayList<String>();
			for (MetadadosRegistro metadados : descritor.getMetadadosRegistros()) {
				ordem.add(metadados.getId());
			}
			// Under each parent, the layout position of the furthest record seen.
			Map<Long, Integer> posicoes = new HashMap<Long, Integer>();
			// total includes the x990 placeholders, so line numbers match the file.
			total = arquivo.size();
			for (linha = 1; linha <= total && !cancelada; linha++) {
				Registro registro = arquivo.get(linha - 1);
				// x990 placeholders take a line number but have nothing to check.
				if (registro == null) {
					continue;
				}
				MetadadosRegistro metadados = registro.getMetadadosRegistro();
				String reg = metadados.getId();
				Long idPai = pais.get(registro.getId());
				// Root records have a null idPai, which gives a null type, so only a record with
				// no parent type (the 0000) fits at the root.
				if (!Objects.equals(metadados.getIdPai(), tipos.get(idPai))) {
					registrar(reg, null, metadados.getIdPai() == null ? "O registro 0000 não pode estar sob outro registro."
							: "O registro não está sob um registro " + metadados.getIdPai() + ".", true);
				}
				// posicoes keeps the furthest layout position reached under each parent. A record
				// earlier than that is an error and does not lower it. For example, a C010 after a
				// C100 under the same parent fails when the layout puts C010 first.
				int posicao = ordem.indexOf(reg);
				Integer anterior = posicoes.get(idPai);
				if (anterior != null && anterior > posicao) {
					registrar(reg, null, "O registro deve vir antes do registro " + ordem.get(anterior) + ".", true);
				} else {
					posicoes.put(idPai, posicao);
				}
				for (MetadadosCampo campo : metadados.getMetadadosCampos()) {
					validar(reg, campo, registro.getCampo(campo.getNome()).getValor());
				}
			}
		}

		/** At most one pendência a field, the first of the rules it breaks. */
		private void validar(String reg, MetadadosCampo campo, String valor) throws ExcecaoAcessoPersistencia {
			String nome = campo.getNome();
			Map<String, String> validos = campo.getMetadadosValorValido().getValorDescricao();
			// Rules are tried in order and only the first broken one is recorded. An empty
			// optional field passes.
			if (Campo.verificaVazio(valor)) {
				if (campo.isObrigatorio()) {
					registrar(reg, nome, "Campo obrigatório não preenchido.", true);
				}
			} else if (campo.getTamanho() > 0 && valor.length() > campo.getTamanho()) {
				registrar(reg, nome, "O campo tem " + valor.length() + " caracteres; o leiaute permite " + campo.getTamanho() + ".", true);
			} else if ("N".equals(campo.getTipo())
					&& !valor.matches(campo.getDecimais() > 0 ? "\\d+(,\\d{1," + campo.getDecimais() + "})?" : "\\d+")) {
				registrar(reg, nome, "Número inválido: " + valor, true);
			} else if ("D".equals(campo.getTipo()) && !UtilData.isDataValida(valor)) {
				registrar(reg, nome, "Data inválida: " + valor, true);
			} else if (!validos.isEmpty() && !validos.containsKey(valor)) {
				registrar(reg, nome, "Valor inválido: " + valor, true);
			} else if ("D".equals(campo.getTipo())) {
				Date data = UtilData.converterParaData(valor);
				// Dates equal to the first or last day of the period pass.
				if (data.before(escrituracao.getDataInicial()) || data.after(escrituracao.getDataFinal())) {
					registrar(reg, nome, "Data fora do período da escrituração: " + valor, false);
				}
			}
		}

		private void registrar(String reg, String campo, String mensagem, boolean erro) throws ExcecaoAcessoPersistencia {
			// Both counters go past their maximum; only the first maximoErros errors and
			// maximoAdvertencias warnings are stored.
			if (erro ? erros++ < maximoErros : advertencias++ < maximoAdvertencias) {
				persistencia.incluirInconsistencia(new Inconsistencia(reg, linha, campo, mensagem, erro));
			}
		}

		@Override
		public int getPercentualConcluido() {
			// After the loop, linha is total + 1, so the result is capped at 100.
			return total == 0 ? 0 : Math.min(100, linha * 100 / total);
		}

		@Override
		public void cancelar() {
			cancelada = true;
		}

		@Override
		public Escrituracao getResultado() {
			return escrituracao;
		}

		@Override
		public String getMensagemProgresso() {
			return "Linha " + linha;
		}
	}
}
