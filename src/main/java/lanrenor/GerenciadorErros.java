package lanrenor;

import br.gov.tordetra.comum.swing.tratamentoerros.RelatorioErrosSistema;
import br.gov.tordetra.comum.swing.tratamentoerros.ServicoEnvioLog;
import br.gov.tordetra.sped.lanrenor.infra.versao.VersaoAplicativo;

import com.mysql.jdbc.CommunicationsException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JOptionPane;


/**
 * Classe Singleton com funcionalidades de gerenciamento de erros.
 * 
 */
public class GerenciadorErros extends RegistradorExcecoes implements TratadorExcecoes {

	/**
	 * Created lazily and without synchronization, so the first call is expected on a single thread
	 * such as the event thread.
	 */
	private static GerenciadorErros instancia;

	public static GerenciadorErros getInstancia() {

		if (instancia == null) {
			instancia = new GerenciadorErros();
		}
		return instancia;
	}

	/**
	 * Exibe o erro com o título e o tipo de erro.
	 */
	@Override
	public void tratarErro(Throwable e) {

		exibirErro(e, "Erro", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Exibe o erro com o título e o tipo de aviso.
	 */
	public void avisar(Throwable e) {

		exibirErro(e, "Aviso", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shows the error either as a plain message or as a full error report that can be sent, then
	 * always logs it as SEVERE.
	 */
	protected void exibirErro(Throwable e, String titulo, int tipoMensagem) {

		// The message is taken from the original exception, before any wrapping below.
		String mensagem = obterMensagem(e);
		String msgTratada = null;

		// Database failures are replaced by a readable message: a lost connection gets fixed text
		// and other SQL errors are looked up by vendor error code.
		if ((e instanceof ExcecaoAplicacao || e instanceof ExcecaoEncapsulada)
			&& e.getCause() != null) {

			// Para ExcecaoEncapsulada a excecao original é a causa direta;
			// para as demais, é a causa da causa.
			Throwable ex =
				(e instanceof ExcecaoEncapsulada) ? e.getCause() : e
					.getCause().getCause();

			// An ExcecaoNegocio is unwrapped one level so the database cause under it is found.
			ex = ex instanceof ExcecaoNegocio ? ex.getCause() : ex;

			if (ex instanceof CommunicationsException) {
				msgTratada =
					"<html>Falha de comunicação com o banco de dados!"
						+ "<br>Feche o PVA, aguarde alguns minutos e reabra-o novamente.</html>";
				// Wrapping keeps the original as the cause, and the report carries the readable
				// text in msgTratada.
				e = new ExcecaoNegocio(msgTratada, e);
			} else if (ex instanceof SQLException) {
				SQLException se = (SQLException) ex;
				msgTratada =
					MensagensErroBanco.getMensagem(se.getErrorCode());
				e = new ExcecaoNegocio(msgTratada, e);
			}
		}

		// * Estes erros são exibidos apenas como mensagem ao usuário,
		// * sem o relatório de erros.
		if (e instanceof ExcecaoMensagemUsuario
			|| e instanceof ExcecaoOperacaoUsuario
			|| e instanceof ExcecaoRestauracao) {

			GerenciadorMensagens.getInstancia().exibirMensagem(mensagem, titulo, tipoMensagem);
		} else {
			RelatorioErrosSistema r = new RelatorioErrosSistema(e);
			r.setNomeSistema(VersaoAplicativo.getNome());
			r.setDataHora(new Date(System
					.currentTimeMillis()));
			r.setVersaoSistema(VersaoAplicativo.getVersao());
			r.setNomeMaquina(InformacoesAmbiente.getNomeMaquina());// nome da
			// maquina
			r.setNomeUsuario(InformacoesAmbiente.getNomeUsuario());// nome
			// do
			// usuario
			r.setMensagemTratada(msgTratada);

			ServicoEnvioLog wsEnvioLog = FabricaServicoEnvioLog.criar();
			wsEnvioLog.setIdUsuario(InformacoesAmbiente.getIdUsuario());// id
			// do usuario

			GerenciadorMensagens.getInstancia().exibirRelatorioErros(titulo, r, tipoMensagem, wsEnvioLog);
		}
		// Logs the exception after any wrapping, so a database error is logged as ExcecaoNegocio.
		FabricaLogger.getLogger().log(Level.SEVERE, obterMensagem(e), e);
	}

	public String getStackTraceTexto(Throwable throwable) {

		// Retorna o stack trace como texto
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		return writer.toString();
	}

	public String codificarBase64(String mensagem) {
		// Codificador em Base64
		byte[] buf = mensagem.getBytes();
		String s = Base64.getMimeEncoder().encodeToString(buf);
		return s;
	}
}
