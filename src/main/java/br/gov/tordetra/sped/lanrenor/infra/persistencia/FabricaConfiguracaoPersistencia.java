package br.gov.tordetra.sped.lanrenor.infra.persistencia;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.persistencia.configuracao.ConfiguracaoConexaoPersistencia;

/**
 * Monta a configuração de conexão com o banco de dados de uma escrituração.
 */
public class FabricaConfiguracaoPersistencia {

	public static ConfiguracaoConexaoPersistencia criar(Escrituracao escrituracao) {
		throw new UnsupportedOperationException();
	}
}
