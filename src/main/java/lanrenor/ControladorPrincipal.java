package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.ModuloVep;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Controla a edição da escrituração aberta: o registro escolhido na árvore de registros é exibido
 * no seu PainelRegistro, editável só no modo de edição.
 */
public class ControladorPrincipal implements TreeSelectionListener {

	/** Its object factory injects the open escrituração and its records' persistence. */
	private final ModuloVep modulo = new ModuloVep(new AbstractModule() {

		// The providers read the fields when asked, so injections follow the open escrituração.
		// Before iniciarEdicao or after encerrarEdicao, this gives null and persistencia() throws.
		@Provides
		Escrituracao escrituracao() {
			return escrituracaoAtual;
		}

		@Provides
		IPersistencia persistencia() {
			return painelControle.getPersistencia();
		}
	});

	private Escrituracao escrituracaoAtual;

	private PainelControle painelControle;

	private boolean modoEdicao;

	private PainelRegistro painelRegistro;

	public ModuloVep getModulo() {
		return modulo;
	}

	/** Opens the escrituração's records (the records tree reads them) and shows its report tree. */
	public void iniciarEdicao(Escrituracao escrituracao, GerenciadorErros gerenciadorErros, boolean modoEdicao) {
		// Both fields are set before the report tree loads.
		painelControle = new PainelControle(PersistenciaPVA.getSingleton().abrirPersistenciaEscrituracaoFiscal(escrituracao).getPersistencia());
		escrituracaoAtual = escrituracao;
		this.modoEdicao = modoEdicao;
		ArvoreRelatorios.getInstancia().carregarArvore(escrituracao);
	}

	/** Closes the records of the open escrituração. */
	public void encerrarEdicao() throws ExcecaoNegocio {
		try {
			painelControle.getPersistencia().a();
		} catch (ExcecaoAcessoPersistencia e) {
			throw new ExcecaoNegocio(e.getMessage(), e);
		} finally {
			escrituracaoAtual = null;
			painelControle = null;
			painelRegistro = null;
		}
	}

	public PainelControle getPainelControle() {
		return painelControle;
	}

	public Escrituracao getEscrituracaoAtual() {
		return escrituracaoAtual;
	}

	/**
	 * Whether the open escrituração may be edited; if so, its records become editable. A VALIDADA or
	 * GERADA_PARA_ENTREGA one goes back to EM_EDICAO, to be validated again; an ASSINADA,
	 * TRANSMITIDA or SOMENTE_VISUALIZACAO one may not be edited, and the user is told so.
	 */
	public boolean podeEditar() {
		EnumEstadoEscrituracao estado = escrituracaoAtual.getEstado();
		// These three states refuse editing and leave modoEdicao unchanged.
		if (estado == EnumEstadoEscrituracao.ASSINADA || estado == EnumEstadoEscrituracao.TRANSMITIDA
				|| estado == EnumEstadoEscrituracao.SOMENTE_VISUALIZACAO) {
			GerenciadorMensagens.getInstancia().exibirAviso(String.format(Mensagens.EDICAO_NAO_PERMITIDA.getMensagem(), estado.getDescricao()));
			return false;
		}
		if (estado == EnumEstadoEscrituracao.VALIDADA || estado == EnumEstadoEscrituracao.GERADA_PARA_ENTREGA) {
			// The new state is saved before modoEdicao turns on. If saving fails, the converted
			// exception propagates and modoEdicao keeps its value.
			try {
				escrituracaoAtual.setEstado(EnumEstadoEscrituracao.EM_EDICAO);
				ControleAcesso.getInstancia().atualizar(escrituracaoAtual);
			} catch (ExcecaoAcessoPersistencia e) {
				throw ConversorExcecao.converter(e);
			}
		}
		modoEdicao = true;
		return true;
	}

	/** The record panel shown, or null. */
	public PainelRegistro getPainelRegistro() {
		return painelRegistro;
	}

	/** Shows the panel of the record chosen in the records tree (ArvoreEscrituracao). */
	@Override
	public void valueChanged(TreeSelectionEvent evento) {
		// A null new lead path, as when the selection is cleared, leaves the shown panel as it is.
		if (evento.getNewLeadSelectionPath() != null) {
			// One panel is made and reused for every record until encerrarEdicao clears it.
			if (painelRegistro == null) {
				painelRegistro = new PainelRegistro();
			}
			painelRegistro.exibirRegistro((Registro) ((DefaultMutableTreeNode) evento.getNewLeadSelectionPath().getLastPathComponent())
					.getUserObject(), isModoEdicao());
			PlataformaPPGD.getPlataforma().mudaPainelExibido(painelRegistro);
		}
	}

	/** Edition lasts while the open escrituração is EM_EDICAO: validating it ends it until Editar. */
	private boolean isModoEdicao() {
		return modoEdicao && escrituracaoAtual.getEstado() == EnumEstadoEscrituracao.EM_EDICAO;
	}

	/** Shows the Escrituração tab, its record panel in the open escrituração's present mode. */
	public void exibirAbaEscrituracao() {
		GerenciadorAbas.getInstancia().selecionarAbaEscrituracao();
		// The panel is shown again so that a state change made meanwhile updates its editability.
		if (painelRegistro != null) {
			painelRegistro.exibirRegistro(painelRegistro.getRegistro(), isModoEdicao());
		}
	}

	/** Shows the open escrituração's pendências, as the report tree's Pendências does. */
	public void exibirAbaErros() {
		try {
			EscrituracaoViewer.abrirEscrituracao(escrituracaoAtual);
		} catch (ExcecaoAcessoPersistencia e) {
			throw ConversorExcecao.converter(e);
		}
	}
}
