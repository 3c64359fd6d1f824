package br.gov.tordetra.sped.lanrenor.relatorios.controle;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaEscrituracaoFiscal;

/**
 * Gera os relatórios da escrituração aberta.
 */
public class ControladorRelatorios {

	private String versaoCorrenteAplicativo;

	public void setVersaoCorrenteAplicativo(String versaoCorrenteAplicativo) {
		this.versaoCorrenteAplicativo = versaoCorrenteAplicativo;
	}

	public void inicializarControleRelatorios(PersistenciaEscrituracaoFiscal persistencia) {
		throw new UnsupportedOperationException();
	}

	public void carregarDadosCabecalhoRodape(Escrituracao escrituracao) {
		throw new UnsupportedOperationException();
	}

	public void encerrarControleGerarRelatorio() {
		throw new UnsupportedOperationException();
	}
}
