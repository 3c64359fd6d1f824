package lanrenor;

import br.gov.tordetra.comum.progresso.ExecutorTarefaProgresso;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Importa a escrituração de um arquivo, validando-a com as opções e os limites dados.
 */
public class ServicoImportacao {

	/**
	 * Importa o arquivo numa escrituração nova, IMPORTADA, com o descritor do seu período e um banco
	 * próprio, e a entrega a opcoes.gravarEscrituracao (cancelada ou não). Cada linha é conferida
	 * com o descritor; os problemas (todos erros) ficam como Inconsistencia, até maximoErros.
	 *
	 * @throws ExcecaoLeitura o arquivo não abre (causa FileNotFoundException) ou não começa por um 0000
	 * @throws ExcecaoSped a importação falhou; a causa diz por quê
	 */
	public void importar(String arquivo, OpcoesValidacao opcoes, JanelaProgresso progresso, int maximoErros,
			int maximoAdvertencias) throws ExcecaoLeitura, ExcecaoSped, ExcecaoAcessoPersistencia {
		LeitorEscrituracao leitor = new LeitorEscrituracao(arquivo);
		try {
			Escrituracao escrituracao = leitor.lerEscrituracao();
			escrituracao.setEstado(EnumEstadoEscrituracao.IMPORTADA);
			escrituracao.setNomeBD(PersistenciaPVA.gerarNomeBD());
			boolean cancelada = false;
			try {
				// The percentage compares characters read with the file's size in bytes, so it is
				// an estimate and is capped at 100.
				new ExecutorTarefaProgresso(new Importacao(leitor, escrituracao, new File(arquivo).length(), maximoErros), progresso).executar();
			} catch (ExcecaoCancelamento e) {
				// What was read before the cancellation stays imported.
				cancelada = true;
			}
			// This runs after a cancellation too, so a partly imported escrituração is still
			// registered and handed on.
			ControleAcesso.getInstancia().incluir(escrituracao);
			opcoes.gravarEscrituracao(escrituracao, cancelada);
		} finally {
			// The reader is closed even when reading the header or the lines fails.
			leitor.fechar();
		}
	}

	/**
	 * Grava as linhas do arquivo no banco da escrituração: cada registro sob o mais próximo dos
	 * abertos antes dele que seja do tipo do seu pai (ServicoEscrituracao grava da mesma forma); os
	 * fechamentos de bloco (x990) e o bloco 9 não são gravados. Uma linha de registro desconhecido,
	 * com outro número de campos ou fora da hierarquia não é gravada; uma com data ou número
	 * inválido é.
	 */
	private static class Importacao extends TarefaProgresso<Escrituracao, String> {

		private final LeitorEscrituracao leitor;
		private final Escrituracao escrituracao;
		private final long tamanho;
		private final int maximoErros;
		/**
		 * These are volatile because run writes them while cancelar and the progress getters may
		 * read or write them from another thread.
		 */
		private volatile long lidos;
		private volatile int numero;
		private volatile boolean cancelada;
		private int erros;
		private IPersistencia persistencia;

		Importacao(LeitorEscrituracao leitor, Escrituracao escrituracao, long tamanho, int maximoErros) {
			this.leitor = leitor;
			this.escrituracao = escrituracao;
			this.tamanho = tamanho;
			this.maximoErros = maximoErros;
		}

		@Override
		public void run() {
			persistencia = PersistenciaPVA.getSingleton().abrirPersistenciaEscrituracaoFiscal(escrituracao).getPersistencia();
			try {
				try {
					importar(escrituracao.getDescritor());
				} finally {
					// This runs whether the import finishes or throws.
					persistencia.a();
				}
			} catch (ExcecaoLeitura | ExcecaoAcessoPersistencia e) {
				// run cannot throw checked exceptions, so they are wrapped and keep their cause.
				throw new IllegalStateException(e.getMessage(), e);
			}
		}

		private void importar(DescritorEscrituracao descritor) throws ExcecaoLeitura, ExcecaoAcessoPersistencia {
			// The records open at this point of the file, from the 0000 down, with their ids.
			List<String> abertos = new ArrayList<String>();
			List<Long> ids = new ArrayList<Long>();
			String linha;
			// Cancellation is checked before each line, so the line being handled when cancelar is
			// called still finishes.
			while (!cancelada && (linha = leitor.lerLinha()) != null) {
				numero++;
				// Each line counts one more character for its line ending.
				lidos += linha.length() + 1;
				// With -1, trailing empty fields are kept: "|C100|1||" gives ["C100","1",""]. A
				// line not enclosed in pipes, or a lone "|", gives the single value "".
				String[] valores = linha.length() > 1 && linha.startsWith("|") && linha.endsWith("|")
						? linha.substring(1, linha.length() - 1).split("\\|", -1) : new String[] { "" };
				// reg is cut to 4 characters for messages and for the hierarchy, but metadata is
				// looked up with the whole first value.
				String reg = valores[0].length() > 4 ? valores[0].substring(0, 4) : valores[0];
				MetadadosRegistro metadados = descritor.getMetadadosRegistro(valores[0]);
				if (metadados == null) {
					erro(reg, null, "Registro desconhecido no leiaute.");
					continue;
				}
				List<MetadadosCampo> metadadosCampos = new ArrayList<MetadadosCampo>(metadados.getMetadadosCampos());
				// The count includes the REG field itself.
				if (valores.length != metadadosCampos.size()) {
					erro(reg, null, "O registro tem " + valores.length + " campos; o leiaute pede " + metadadosCampos.size() + ".");
					continue;
				}
				List<Campo> campos = new ArrayList<Campo>();
				for (int i = 0; i < valores.length; i++) {
					MetadadosCampo campo = metadadosCampos.get(i);
					// A bad date or number is recorded as an error, but the record is still
					// stored. Numbers are digits with an optional comma part, so "1,50" passes and
					// "1.5" or "-1" fail.
					if ("D".equals(campo.getTipo()) && !valores[i].isEmpty() && !UtilData.isDataValida(valores[i])) {
						erro(reg, campo.getNome(), "Data inválida: " + valores[i]);
					} else if ("N".equals(campo.getTipo()) && !valores[i].isEmpty() && !valores[i].matches("\\d+(,\\d+)?")) {
						erro(reg, campo.getNome(), "Número inválido: " + valores[i]);
					}
					campos.add(new Campo(campo.getNome(), valores[i]));
				}
				// Field errors are checked first, so x990 and block 9 lines still report them even
				// though they are neither stored nor opened.
				if (reg.endsWith("990") || reg.startsWith("9")) {
					continue;
				}
				String pai = metadados.getIdPai();
				int posicaoPai = abertos.lastIndexOf(pai);
				// Only the 0000 has no parent type, and it is accepted only while nothing is open.
				// Any other record needs an open record of its parent's type, and the nearest one
				// is used.
				if (pai == null ? !abertos.isEmpty() : posicaoPai < 0) {
					erro(reg, null, pai == null ? "O registro 0000 só pode estar na primeira linha." : "O registro não está sob um registro " + pai + ".");
					continue;
				}
				Registro registro = new Registro(0L, metadados);
				registro.setCampos(campos);
				// Here posicaoPai is negative only for the 0000, which is stored with no parent.
				long id = persistencia.incluirRegistro(registro, posicaoPai < 0 ? null : ids.get(posicaoPai));
				// Everything below the parent is closed. For example, [0000, C001, C010, C100]
				// followed by a C010 becomes [0000, C001, C010].
				abertos.subList(posicaoPai + 1, abertos.size()).clear();
				ids.subList(posicaoPai + 1, ids.size()).clear();
				abertos.add(reg);
				ids.add(id);
				// The 0035's second value becomes the code only when it has at most 14 characters.
				if (reg.equals("0035") && valores[1].length() <= 14) {
					escrituracao.setCod_scp(valores[1]);
				}
			}
		}

		private void erro(String reg, String campo, String mensagem) throws ExcecaoAcessoPersistencia {
			// Every error is counted, but only the first maximoErros are stored; with 0, none are.
			if (erros++ < maximoErros) {
				persistencia.incluirInconsistencia(new Inconsistencia(reg, numero, campo, mensagem, true));
			}
		}

		@Override
		public int getPercentualConcluido() {
			// An empty file reports 0 instead of dividing by zero.
			return tamanho == 0 ? 0 : (int) Math.min(100, lidos * 100 / tamanho);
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
			return "Linha " + numero;
		}
	}
}
