package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.ModuloVep;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Controla a edição da escrituração aberta.
 */
public class ControladorPrincipal {

	private final ModuloVep modulo = new ModuloVep();

	private Escrituracao escrituracaoAtual;

	private PainelControle painelControle;

	public ModuloVep getModulo() {
		return modulo;
	}

	/** Opens the escrituração's records (the records tree reads them) and shows its report tree. */
	public void iniciarEdicao(Escrituracao escrituracao, GerenciadorErros gerenciadorErros, boolean modoEdicao) {
		painelControle = new PainelControle(PersistenciaPVA.getSingleton().abrirPersistenciaEscrituracaoFiscal(escrituracao).getPersistencia());
		escrituracaoAtual = escrituracao;
		ArvoreRelatorios.getInstancia().carregarArvore(escrituracao);
	}

	/** Closes the records of the open escrituração. */
	public void encerrarEdicao() throws ExcecaoNegocio2 {
		try {
			painelControle.getPersistencia().a();
		} catch (ExcecaoAcessoPersistencia e) {
			throw new ExcecaoNegocio2(e.getMessage(), e);
		} finally {
			escrituracaoAtual = null;
			painelControle = null;
		}
	}

	public PainelControle getPainelControle() {
		return painelControle;
	}

	public Escrituracao getEscrituracaoAtual() {
		return escrituracaoAtual;
	}

	/** Whether the open escrituração may be edited. */
	public boolean podeEditar() {
		throw new UnsupportedOperationException();
	}

	/** The record panel shown, or null. */
	public PainelRegistro getPainelRegistro() {
		throw new UnsupportedOperationException();
	}

	public void exibirAbaEscrituracao() {
		GerenciadorAbas.getInstancia().selecionarAbaEscrituracao();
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
