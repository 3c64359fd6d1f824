/*
 * Opens the editing tree at the record that holds an error, then shows that record in the panel
 * the tree opened. It loads the record's ascendants from persistence, sorts them by hierarchy and
 * takes record 0000 out of both display and the list. It then builds a pattern string from record
 * ids, the CNPJ field and an operation label, and passes it to abrirArvoreNoRegistro. The finally
 * block always restores the saved display flag of 0000.
 */
package lanrenor;

import br.gov.tordetra.vepxml.edicao.view.arvore.ArvoreEdicao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.List;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class RegistroErroNavigator extends ControladorBase {

	public void navegarParaRegistroErro(ArvoreEdicao arvore, String msgComponente, String msgCampo,
			MetadadosRegistro meta, String componente, Registro registroErro) {
		
		MetadadosRegistro metaAux = null;
		boolean valorExibicao0000 = true;
		
		try {
			// Ascendants of the error record, ordered below so that index 0 is the topmost.
			List<Registro> registrosPai = contexto.getPersistencia().obterRegistrosAscendentes(registroErro);
			UtilRegistros.ordenarPorHierarquia(registrosPai);
			
			// oculta temporariamente o registro 0000 e o retira da hierarquia usada na navegacao
			for (Registro registro : registrosPai) {
				// This only happens when the error record is not 0000 itself; removing from the
				// list is safe only because the loop breaks right after.
				if (registro.getMetadadosRegistro().getId().equals("0000") && !registroErro.getMetadadosRegistro().getId().equals("0000")) {
					metaAux = registro.getMetadadosRegistro();
					// The original flag is kept so that the finally block can put it back even
					// when navigation fails.
					valorExibicao0000 = metaAux.getMetadadosEdicaoRegistro().isExibir();
					metaAux.getMetadadosEdicaoRegistro().setExibir(false);
					registrosPai.remove(registro);
					break;
				}
			}
			
			// With 0000 removed, the first ascendant is the root of the path; with no ascendants,
			// the error record itself is used.
			Registro registroInicial = registrosPai.size() > 0 ? registrosPai.get(0) : registroErro;
			
			Registro registroOperacao = null;
			// For per-establishment records, the operation record is the second ascendant unless
			// the error id contains "010" or there are fewer than two ascendants. In those cases
			// it is the error record, and otherwise it stays null.
			if (VerificadorRegistro.isRegistroPorEstabelecimento(meta)) {
				if (!registroErro.getMetadadosRegistro().getId().contains("010")) {
					if (registrosPai.size() > 1) {
						registroOperacao = registrosPai.get(1);
					} else {
						registroOperacao = registroErro;
					}					
				} else {
					registroOperacao = registroErro;
				}
			}
			
			// IND_OPER is looked up only when an operation record was chosen.
			Campo indOper = (registroOperacao != null) ? registroOperacao.getCampo("IND_OPER") : null;
			
			StringBuilder sb = new StringBuilder();
			// The default pattern is ".*id=" plus the root id. For per-establishment records it is
			// replaced by ".*" plus the operation record's id; for example, with ascendants [A, B]
			// it becomes ".*" plus B's id.
			sb.append(".*");
			sb.append("id=");
			sb.append(registroInicial.getMetadadosRegistro().getId());
			
			if (VerificadorRegistro.isRegistroPorEstabelecimento(meta)) {
				
				if (!registroErro.getMetadadosRegistro().getId().contains("010")) {
					if (registrosPai.size() > 1) {
						sb.setLength(0);
						sb.append(".*");
						sb.append(registrosPai.get(1).getMetadadosRegistro().getId());
					} else {
						sb.setLength(0);
						sb.append(".*");
						sb.append(registroErro.getMetadadosRegistro().getId());
					}					
				} else {
					sb.setLength(0);
					sb.append(".*");
					sb.append(registroErro.getMetadadosRegistro().getId());
				}				
			}
			
			if (VerificadorRegistro.isRegistroPorEstabelecimento(meta)) {
				sb.append(".*");
				// The CNPJ field of the root record is appended through its string form.
				Campo cnpjPrestador = registroInicial.getCampo("CNPJ");
				sb.append(cnpjPrestador);
			}
			
			MetadadosRegistro metaOperacao = registroOperacao == null ? meta : registroOperacao.getMetadadosRegistro();
			
			// F200, F600, F700 and F800 (any case) add no operation segment.
			if (metaOperacao.getId().equalsIgnoreCase("f200")
					|| metaOperacao.getId().equalsIgnoreCase("f600")
					|| metaOperacao.getId().equalsIgnoreCase("f700")
					|| metaOperacao.getId().equalsIgnoreCase("f800")
					) {
			} else {
				if (indOper != null && VerificadorRegistro.isRegistroPorEstabelecimento(meta)) {				
					sb.append(".*");
					// An IND_OPER value of "0" maps to ENTRADA, and any other value maps to SAIDA.
					sb.append(indOper.getValor().equals("0") ? OperacaoConstantes.ENTRADA : OperacaoConstantes.SAIDA);
				} else if (VerificadorRegistro.isRegistroPorEstabelecimento(meta)) {
					// registroOperacao is non-null here, because the per-establishment branch
					// above always sets it. The first entry of its "operacao" metadata is used, or
					// an empty string when there is none.
					String[] vetor = (String[]) registroOperacao.getMetadadosRegistro().getOutros().get("operacao");
					String opera = (vetor != null) ? vetor[0] : "";
					sb.append(".*");
					sb.append(opera);
				}
			}
		
			// The trailing ".*" closes the pattern, giving for example
			// ".*<id>.*<cnpj>.*<operation>.*".
			sb.append(".*");
			GerenciadorAbas.getInstancia().selecionarAbaEscrituracao();
			arvore.abrirArvoreNoRegistro(sb.toString(), true);
			// retorna o painel de registros que foi aberto
			if (arvore.getNavegacaoArvoreListener().getPainelDoRegistroNavegado() !=null){
				// The navigated panel shows the error record itself, in the tree's current edit
				// mode.
				arvore.getNavegacaoArvoreListener().getPainelDoRegistroNavegado().getControlador().exibirRegistro(registroErro, arvore.isModoEdicao());
			}
		} catch (ExcecaoNavegacao e) {
			// Navigation and persistence failures go to the error handler instead of propagating.
			this.tratadorErros.tratarErro(e);
		} catch (ExcecaoAcessoPersistencia e) {
			this.tratadorErros.tratarErro(e);
		} finally {
			// devolve o valor inicial de exibicao para o meta
			if (metaAux != null)
				metaAux.getMetadadosEdicaoRegistro().setExibir(valorExibicao0000);
		}
	}
	
	/**
	 * The escrituração tab is selected before the platform switches to the given panel.
	 */
	protected void exibirPainel(PainelRegistro painelRegistro) {
		GerenciadorAbas.getInstancia().selecionarAbaEscrituracao();
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painelRegistro);
	}
}
