package lanrenor;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;

import javax.swing.tree.TreeNode;

/**
 * Cria o painel de edição de uma escrituração, com a navegação até os registros com erro.
 */
public class FabricaPainelEscrituracaoEditavel {

	public static PainelEscrituracao criarPainelEdicao(TreeNode raiz, PainelControle painelControle,
			DescritorEscrituracao descritor, TratadorExcecoes tratadorErros, RegistroErroNavigator navegador,
			ParametrosRelatorio parametros, Integer opcoes, ListenerEscrituracao listener) {
		throw new UnsupportedOperationException();
	}
}
