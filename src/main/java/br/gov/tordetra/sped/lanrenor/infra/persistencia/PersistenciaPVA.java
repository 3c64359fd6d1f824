package br.gov.tordetra.sped.lanrenor.infra.persistencia;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.fachada.FachadaVepModuloPersistencia;

import java.util.UUID;

import lanrenor.ConversorExcecao;

/**
 * Abre a persistência das escriturações.
 */
public class PersistenciaPVA {

	private static PersistenciaPVA singleton;

	public static synchronized PersistenciaPVA getSingleton() {
		if (singleton == null) {
			singleton = new PersistenciaPVA();
		}
		return singleton;
	}

	/** O nome do banco de uma escrituração nova: "lanrenor_" e 32 dígitos hexadecimais ao acaso. */
	public static String gerarNomeBD() {
		// The dashes are removed so the name holds only letters, digits and underscores: 9 + 32 =
		// 41 characters.
		return "lanrenor_" + UUID.randomUUID().toString().replace("-", "");
	}

	/** Abre o banco da escrituração (getNomeBD()), criando-o no primeiro uso. */
	public PersistenciaEscrituracaoFiscal abrirPersistenciaEscrituracaoFiscal(Escrituracao escrituracao) {
		// Comes from enumXmlDescritorEscrituracao, which must be set before the database is
		// opened.
		DescritorEscrituracao descritor = escrituracao.getDescritor();
		try {
			return new PersistenciaEscrituracaoFiscal(FachadaVepModuloPersistencia.a(descritor).a(escrituracao.getNomeBD(),
					descritor, FabricaConfiguracaoPersistencia.criar(escrituracao)));
		} catch (ExcecaoAcessoPersistencia e) {
			throw ConversorExcecao.converter(e);
		}
	}
}
