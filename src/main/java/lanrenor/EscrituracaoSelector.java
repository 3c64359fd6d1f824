/*
 * Opens selection tables of escriturações over the main window and returns what the user picked.
 * Each selector builds an EscrituracaoTableModel from a list taken from ControleAcesso, either
 * every escrituração or those in the given states. It shows a DialogoSelecaoEscrituracao with the
 * same empty-selection message, SCP width and size, then reads the selection back once setVisible
 * returns. The single-pick state filter goes through selecionarEscrituracoesComModo and keeps only
 * the first item selected. The instance is created lazily on the first getInstancia call, with no
 * locking.
 */
package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.ResultadoProcessamento;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Agrupa diversas funcionalidades relacionadas a abertura, seleção e escolha de uma escrituração.
 */
public class EscrituracaoSelector {

    private static EscrituracaoSelector instancia;

    private EscrituracaoSelector() {
    }

    public static EscrituracaoSelector getInstancia() {
        if (instancia == null) {
            instancia = new EscrituracaoSelector();
        }
        return instancia;
    }

    /**
     * Lists every escrituração that ControleAcesso returns, with no state filter, and lets the
     * user pick one of them.
     */
    public Escrituracao selecionarEscrituracao(final ChaveMensagemTela titulos) {

        List<Escrituracao> escrituracoesFiscais = ControleAcesso.getInstancia().listarEscrituracoes();
        return selecionarEscrituracaoDeLista(titulos, escrituracoesFiscais);

    }

  
	public Escrituracao selecionarEscrituracaoPorEstados(final ChaveMensagemTela titulos, final List<EnumEstadoEscrituracao> estados) {
		// A cancelled dialog (null) or an empty selection answers null.
		List<Escrituracao> selecionadas = selecionarEscrituracoesComModo(titulos, estados, ListSelectionModel.SINGLE_SELECTION, null);
		return selecionadas == null || selecionadas.isEmpty() ? null : selecionadas.get(0);
		
	}

    /**
     * The given list goes into the table model as it is, with no filtering, and the dialog allows
     * a single row. The result is whatever getSelecionada reports after setVisible returns.
     */
    public Escrituracao selecionarEscrituracaoDeLista(final ChaveMensagemTela titulos, final List<Escrituracao> escrituracoes) {

        EscrituracaoTableModel model = new EscrituracaoTableModel(escrituracoes);

        DialogoSelecaoEscrituracao<Escrituracao> telaSelecao = new DialogoSelecaoEscrituracao<>(model,
                PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true, titulos.getTitulo(), titulos.getDescricaoAjuda());
        telaSelecao.definirMensagemVazia("Nenhuma escrituração selecionada.");
        telaSelecao.definirModoSelecao(ListSelectionModel.SINGLE_SELECTION);
        // The SCP column is narrowed to 80 px, and the dialog is fixed at 1000x410 in every selector
        // here.
        telaSelecao.getTabela().getColumnModel().getColumn(EscrituracaoTableModel.COL_SCP).setPreferredWidth(80);
        telaSelecao.setSize(1000, 410);
        telaSelecao.setVisible(true);

        return telaSelecao.getSelecionada();
    }

    /**
     * Passing null as the states means no filter, so the table lists all escriturações and allows
     * several rows to be picked in multiple intervals.
     */
    public List<Escrituracao> listarEscrituracoesSelecionadas(final ChaveMensagemTela titulos) {
        return (listarEscrituracoes(titulos, null));
    }

    public List<Escrituracao> listarEscrituracoes(final ChaveMensagemTela titulos, final List<EnumEstadoEscrituracao> estados) {
    	return selecionarEscrituracoesComModo(titulos, estados, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, null);
    }
    
    /**
     * Gets its rows in two steps. A null list is replaced by every escrituração from
     * ControleAcesso. A non-empty state list then empties that list and refills it with one
     * listarPorEstado result per state, in the order given. A list passed in by the caller is
     * changed in place. A state listed twice adds its escriturações twice: with [VALIDADA,
     * VALIDADA] each validated escrituração shows up in two rows.
     */
    public List<Escrituracao> selecionarEscrituracoesComModo(final ChaveMensagemTela titulos, final List<EnumEstadoEscrituracao> estados, int modoSelecao, List<Escrituracao> escrituracoesFiscais) {

        if (escrituracoesFiscais == null){
        	escrituracoesFiscais = ControleAcesso.getInstancia().listarEscrituracoes();
    	}
		// A null or empty state list keeps the list as fetched or as passed in.
		if(estados!=null && !estados.isEmpty()){
			escrituracoesFiscais.clear();
			for (EnumEstadoEscrituracao estado : estados) {
				escrituracoesFiscais.addAll(ControleAcesso.getInstancia().listarPorEstado(estado));
			}
		}
		
        EscrituracaoTableModel model = new EscrituracaoTableModel(escrituracoesFiscais);
        DialogoSelecaoEscrituracao<Escrituracao> telaSelecao = new DialogoSelecaoEscrituracao<>(model,
                PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true, titulos.getTitulo(), titulos.getDescricaoAjuda());
        
        telaSelecao.definirMensagemVazia("Nenhuma escrituração selecionada.");
        telaSelecao.definirModoSelecao(modoSelecao);
        telaSelecao.getTabela().getColumnModel().getColumn(EscrituracaoTableModel.COL_SCP).setPreferredWidth(80);
        telaSelecao.setSize(1000, 410);
        telaSelecao.setVisible(true);

        return telaSelecao.getSelecionadas();
	}

	/**
	 * Always starts from a new list, so nothing the caller holds is changed. A null or empty state
	 * list falls back to every escrituração, and only one row can be picked.
	 */
	public Escrituracao selecionarEscrituracaoFiltrada(final ChaveMensagemTela titulos, final List<EnumEstadoEscrituracao> estados) {
		List<Escrituracao> escrituracoesFiscais = new ArrayList<Escrituracao>();
		if(estados!=null && !estados.isEmpty()){
			for (EnumEstadoEscrituracao estado : estados) {
				escrituracoesFiscais.addAll(ControleAcesso.getInstancia().listarPorEstado(estado));
			}
		}else{
			escrituracoesFiscais = ControleAcesso.getInstancia().listarEscrituracoes();
		}
		EscrituracaoTableModel model = new EscrituracaoTableModel(escrituracoesFiscais);
		 DialogoSelecaoEscrituracao<Escrituracao> telaSelecao = new DialogoSelecaoEscrituracao<>(model,
	                PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true, titulos.getTitulo(), titulos.getDescricaoAjuda());
	        telaSelecao.definirMensagemVazia("Nenhuma escrituração selecionada.");
	        telaSelecao.definirModoSelecao(ListSelectionModel.SINGLE_SELECTION);
	        telaSelecao.getTabela().getColumnModel().getColumn(EscrituracaoTableModel.COL_SCP).setPreferredWidth(80);
	        telaSelecao.setSize(1000, 410);
	        telaSelecao.setVisible(true);

	        return telaSelecao.getSelecionada();
	}
	
	/**
	 * Shows one message per result, in list order, prefixed with the contributor's name and " - ".
	 * Successes show as information and failures as errors. An empty list shows nothing, and a
	 * null list throws NullPointerException in the for-each loop.
	 */
	public void exibirResultadoProcessamento(final List<ResultadoProcessamento> listaResultadoProcessamento){
		for (ResultadoProcessamento resultado : listaResultadoProcessamento) {
			if(resultado.isSucesso()){
				GerenciadorMensagens.getInstancia().exibirInformacao(resultado.getEscrituracao().getNomeContribuinte() + " - " + resultado.getMensagem());
			}else{
				GerenciadorMensagens.getInstancia().exibirErro(resultado.getEscrituracao().getNomeContribuinte() + " - " + resultado.getMensagem());
			}
		}
	}
}
