/*
 * Chooses an escrituração and a .txt target path for writing its file. tipoSelecao sets the dialog
 * title and the list offered: EXPORTAR_ARQUIVO lists all accessible escriturações, while any other
 * value lists only VALIDADA ones. An empty list shows an error and returns null.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class ExportacaoArquivoSelector extends MensagemNotificador implements SelecaoEscrituracao {

	private ChaveMensagemTela tipoSelecao;

	public ExportacaoArquivoSelector(ChaveMensagemTela tipoSelecao) {
		this.tipoSelecao = tipoSelecao;
	}

	@Override
	public String selecionarArquivo(Escrituracao escrituracaoSelecionada) {

		SeletorArquivos janelaSelecionarArquivo = new SeletorArquivos(tipoSelecao.getTitulo());
		janelaSelecionarArquivo.setFileFilter(new FiltroArquivo(".txt",
				"Escrituração Fiscal (*.txt)"));
		String nomeArquivo = null;
		// The stored location is proposed when it is non-blank; otherwise a name is generated from
		// the escrituração.
		if (escrituracaoSelecionada.getLocalizacaoArquivo() != null && !escrituracaoSelecionada.getLocalizacaoArquivo()
				.trim().equals("")) {
			nomeArquivo = escrituracaoSelecionada.getLocalizacaoArquivo();
		} else {
			nomeArquivo = GeradorNomeRecibo.getInstancia().gerarNomeArquivo(escrituracaoSelecionada);
		}

		janelaSelecionarArquivo.setSelectedFile(new File(nomeArquivo));
		int opcao = janelaSelecionarArquivo.showSaveDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal());
		// Only CANCEL_OPTION counts as aborting. Any other dialog result with a selected file
		// returns that file's absolute path.
		if (opcao != JFileChooser.CANCEL_OPTION && janelaSelecionarArquivo.getSelectedFile() != null) {
			return janelaSelecionarArquivo.getSelectedFile().getAbsolutePath();
		}
		return null;
	}

	@Override
	public Escrituracao selecionarEscrituracao() {
		List<Escrituracao> escrituracoes;

		// With EXPORTAR_ARQUIVO, every escrituração the user can reach is offered, whatever its
		// state.
		if (tipoSelecao == ChaveMensagemTela.EXPORTAR_ARQUIVO) {
			escrituracoes = ControleAcesso.getInstancia().listarEscrituracoes();
			if (escrituracoes == null || escrituracoes.size() == 0) {
				GerenciadorMensagens.getInstancia().exibirErro("Não há escrituração disponível para exportar.");
				return null;
			}
		} else {
			escrituracoes = ControleAcesso.getInstancia().listarPorEstado(EnumEstadoEscrituracao.VALIDADA);
			if (escrituracoes == null || escrituracoes.size() == 0) {
				GerenciadorMensagens.getInstancia().exibirErro("Não há escrituração disponível para gerar arquivo para entrega.");
				return null;
			}
		}

		// The choice among the listed escriturações is made by the shared selector, titled by
		// tipoSelecao.
		return EscrituracaoSelector.getInstancia().selecionarEscrituracaoDeLista(tipoSelecao,
				escrituracoes);
	}
}
