package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;
import br.gov.tordetra.sped.lanrenor.dominio.entidade.gerador.blocoi.DadosBlocoI;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import java.util.List;

/**
 * Guarda as linhas do Bloco I em edição de uma escrituração e gera o bloco a partir delas.
 */
public class VerificadorBlocoI {

	private final IPersistencia persistencia;
	private final Escrituracao escrituracao;

	public VerificadorBlocoI(IPersistencia persistencia, Escrituracao escrituracao) {
		this.persistencia = persistencia;
		this.escrituracao = escrituracao;
	}

	/** Whether block I can be generated for this escrituração. */
	public boolean podeGerar() throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	/** Writes the block I records (I001 to I300) from the stored rows. */
	public void gerarBloco() throws ExcecaoAcessoPersistencia, ExcecaoGeracaoBloco, ExcecaoNegocio {
		throw new UnsupportedOperationException();
	}

	public List<DadosBlocoI> listarDados() throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	/** The stored row with the same fields but the value, or null. */
	public DadosBlocoI buscar(DadosBlocoI dados) throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	public void incluir(DadosBlocoI dados) throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	public void excluir(DadosBlocoI dados) throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	public void remover(List<DadosBlocoI> dados) throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	/** The establishments' records (0140), with CNPJ and NOME. */
	public IIteradorRegistro getRegistrosCnpj() throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}

	/** The chart of accounts' records (0500), with COD_CTA and NOME_CTA. */
	public IIteradorRegistro getContasContabeis() throws ExcecaoAcessoPersistencia {
		throw new UnsupportedOperationException();
	}
}
