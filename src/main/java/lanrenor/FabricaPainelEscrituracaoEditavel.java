package lanrenor;

import br.gov.tordetra.sped.lanrenor.edicao.escrituracao.arvore.GerenciadorArvore;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.validador.resultado.Inconsistencia;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.tree.TreeNode;

/**
 * Cria o painel de edição de uma escrituração, com a navegação até os registros com erro.
 */
public class FabricaPainelEscrituracaoEditavel {

	/** The pendências of the open escrituração; choosing one goes to its record in the records tree. */
	public static PainelEscrituracao criarPainelEdicao(TreeNode raiz, PainelControle painelControle,
			DescritorEscrituracao descritor, TratadorExcecoes tratadorErros, RegistroErroNavigator navegador,
			ParametrosRelatorio parametros, Integer opcoes, ListenerEscrituracao listener) throws ExcecaoAcessoPersistencia {
		IPersistencia persistencia = painelControle.getPersistencia();
		return new PainelEscrituracao(persistencia.listarInconsistencias(), navegacao(persistencia, descritor, tratadorErros, navegador));
	}

	/**
	 * Goes to the record of an inconsistency: the stored record at its line of the file
	 * (ServicoValidacao.emOrdemDoArquivo), when that is a record of its type.
	 */
	static Consumer<Inconsistencia> navegacao(final IPersistencia persistencia, final DescritorEscrituracao descritor,
			final TratadorExcecoes tratadorErros, final RegistroErroNavigator navegador) {
		return inconsistencia -> {
			try {
				// The records are reread and put in file order on every choice, so the line number
				// is matched against the stored records as they are now.
				List<Registro> arquivo = ServicoValidacao.emOrdemDoArquivo(persistencia.obterRegistrosPorPai(descritor), descritor);
				int linha = inconsistencia.getLinha();
				// Lines are 1-based. A line outside the file, such as 0 or size + 1, gives no
				// record.
				Registro registro = linha >= 1 && linha <= arquivo.size() ? arquivo.get(linha - 1) : null;
				// The record at that line must also be of the inconsistency's record type.
				// Otherwise the user is only warned and the tree is left as it is.
				if (registro == null || !registro.getMetadadosRegistro().getId().equals(inconsistencia.getRegistro())) {
					GerenciadorMensagens.getInstancia().exibirAviso(
							"O registro " + inconsistencia.getRegistro() + " da linha " + linha + " não está na escrituração.");
				} else {
					navegador.navegarParaRegistroErro(GerenciadorArvore.getInstancia().getArvoreEdicao(), inconsistencia.getMensagem(),
							inconsistencia.getCampo(), registro.getMetadadosRegistro(), inconsistencia.getCampo(), registro);
				}
			} catch (ExcecaoAcessoPersistencia e) {
				// A persistence failure goes to the given handler instead of escaping from the
				// selection event.
				tratadorErros.tratarErro(e);
			}
		};
	}
}
