package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.constantes.EnumEstadoEscrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.infra.descritor.EnumXmlDescritorEscrituracao;
import br.gov.tordetra.sped.lanrenor.infra.persistencia.PersistenciaPVA;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Cria escriturações novas a partir dos registros montados no formulário.
 */
public class ServicoEscrituracao {

	private static ServicoEscrituracao instancia;

	public static synchronized ServicoEscrituracao getInstancia() {
		if (instancia == null) {
			instancia = new ServicoEscrituracao();
		}
		return instancia;
	}

	/**
	 * Grava a escrituração com os registros 0000, 0110, 0140 e 0035 (este pode ser null) e a
	 * devolve; null quando não foi criada. Os registros vão para um banco novo, em EM_EDICAO, com o
	 * 0001 que abre o bloco 0; a escrituração é então listada na base de controle.
	 */
	public Escrituracao criarEscrituracao(Escrituracao escrituracao, Registro registro0000, Registro registro0110,
			Registro registro0140, Registro registro0035, OpcoesValidacao opcoes) throws ExcecaoAcessoPersistencia {
		escrituracao.setEstado(EnumEstadoEscrituracao.EM_EDICAO);
		// The layout in force on the final date decides which record metadata is used below.
		escrituracao.setEnumXmlDescritorEscrituracao(EnumXmlDescritorEscrituracao.emVigor(escrituracao.getDataFinal()));
		escrituracao.setNomeBD(PersistenciaPVA.gerarNomeBD());
		Registro registro0001 = new Registro(0L, escrituracao.getDescritor().getMetadadosRegistro("0001"));
		// The 0001 record is built here; the form supplies the others.
		registro0001.setCampos(Arrays.asList(new Campo("REG", "0001"), new Campo("IND_MOV", "0")));

		IPersistencia persistencia = PersistenciaPVA.getSingleton().abrirPersistenciaEscrituracaoFiscal(escrituracao).getPersistencia();
		try {
			// In file order, each under the record of its parent's type stored before it.
			Map<String, Long> ids = new HashMap<String, Long>();
			// Parents come before children, because each record's parent id is looked up among
			// those already stored. 0000 has no stored parent, so it gets null and becomes the
			// top.
			for (Registro registro : Arrays.asList(registro0000, registro0001, registro0035, registro0110, registro0140)) {
				// 0035 is optional.
				if (registro != null) {
					// ids is keyed by record type, so it holds one record per type.
					ids.put(registro.getMetadadosRegistro().getId(),
							persistencia.incluirRegistro(registro, ids.get(registro.getMetadadosRegistro().getIdPai())));
				}
			}
		} finally {
			persistencia.a();
		}
		// The escrituração is listed only after all records were stored, so a failure above leaves
		// the new database unlisted.
		ControleAcesso.getInstancia().incluir(escrituracao);
		return escrituracao;
	}
}
