package lanrenor;

import br.gov.tordetra.sped.lanrenor.dominio.entidade.Escrituracao;

@Modulo(nome = "MODULO_LEIAUTE_ESCRITURACAO")
@Descricao(texto = "Controle de abertura da Escrituração")
public interface ControleAberturaEscrituracao {

	/**
	 * Implementations receive the Escrituracao to open.
	 */
	void abrir(Escrituracao escrituracao);


	/**
	 * modoEdicao is passed through to the implementation; business failures come back as
	 * ExcecaoNegocio.
	 */
	void abrirComConfiguracao(Escrituracao escrituracao, boolean modoEdicao) throws ExcecaoNegocio;


	PainelControle getPainel();


	boolean isAberta();


	Escrituracao getEscrituracao();


	void fechar();

}
