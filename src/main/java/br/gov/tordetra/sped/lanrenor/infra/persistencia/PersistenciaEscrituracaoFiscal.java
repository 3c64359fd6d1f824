package br.gov.tordetra.sped.lanrenor.infra.persistencia;

/**
 * Acesso aos registros de uma escrituração, no banco de dados dela.
 */
public class PersistenciaEscrituracaoFiscal {
}
