package lanrenor;

import br.gov.tordetra.comum.util.Ambiente;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Runs the startup steps in order: service registration, single-instance and environment checks,
 * then the wait window.
 */
public class AplicacaoInicializador {

    //instance of the class
    private static AplicacaoInicializador instancia;

    // The locks taken, kept reachable: a collected file would close and so release its lock.
    private static final List<FileLock> travas = new ArrayList<FileLock>();

    private AplicacaoInicializador() {
    }

    /**
     * This getter is not synchronized, unlike the other singletons here, so it assumes a single
     * startup thread.
     */
    public static AplicacaoInicializador getInstancia() {
        if (instancia == null) {
            instancia = new AplicacaoInicializador();
        }
        return instancia;
    }

    public void inicializar() {
        try {
            // Registra das configuracoes definidas diretamente na aplicacao
            registrarServicos();
            // verificar se uma instancia do PVA nao esta sendo executada
            verificarExecucaoAnterior();
            // The wait window is only reached when every check passed. Each failing check ends the
            // JVM with exit code 1 before this point.
            final JanelaAguarde janelaAguarde = JanelaAguarde.criar(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "AGUARDE_INICIALIZAR_SISTEMA", RecursosIdioma.getInstancia(), new Object[0]);
            janelaAguarde.exibir();
        } catch (final ExcecaoAplicacao e) {
            GerenciadorErros.getInstancia().tratarErro(e);
        }
    }

    private void registrarServicos() {
        LocalizadorServicos.getInstancia().registrar(ControleAberturaEscrituracao.class);
        // Registrations and removals come in pairs: ControleAberturaEscrituracao is registered and
        // EscrituracaoAtivaController removed, then ControladorPrincipal is registered and
        // ControladorSessao removed. Callers such as EscrituracaoViewer look services up by class.
        LocalizadorServicos.getInstancia().remover(EscrituracaoAtivaController.class);
        LocalizadorServicos.getInstancia().registrar(ControladorPrincipal.class);
        LocalizadorServicos.getInstancia().remover(ControladorSessao.class);
    }

    /**
     * verifica se uma instancia da aplicacao nao esta sendo executada no momento. Para isso utiliza o FileLock da API NIO. Tentaremos
     * realiza um lock em um arquivo. Se esta aplicacao nao for a primeira aplicacao a realizar este ato, o lock ira falhar e nos iremos
     * saber que uma instancia da aplicacao jah est em execucao.
     */
    private static void verificarExecucaoAnterior() {
        // The per-user lock lives under the user's home folder, so it is checked before the shared
        // lock in the working folder.
        if (verificarInstanciaUsuario()) {
            GerenciadorMensagens.getInstancia().exibirAviso("Uma instância anterior da aplicação está em execução.");
            System.exit(1);
        }
        if (verificarInstanciaOutroUsuario()) {
            GerenciadorMensagens.getInstancia().exibirAviso("Uma instância anterior da aplicação está em execução por algum outro usuário.");
            System.exit(1);
        }
        if (!verificarAcessoControle()) {
            GerenciadorMensagens.getInstancia().exibirAviso(Mensagens.ERRO_ACESSO_DIRETORIO.getMensagem());
            System.exit(1);
        }
        if (Ambiente.deveVerificarVersaoJava()) {
            final String versaoJavaUsuario = System.getProperty("java.version");
            // The comparison is lexicographic on the version string. For example, "1.5.0_22" is
            // below "1.6.0" and fails, while "1.6.0_45" passes.
            if (versaoJavaUsuario.compareTo("1.6.0") < 0) {
                GerenciadorMensagens.getInstancia().exibirErro(String.format(Mensagens.VERSAO_JAVA_INVALIDA.getMensagem(), versaoJavaUsuario));
                System.exit(1);
            }
        }
    }

    /**
     * Verifica se o aplicativo possui acesso de escrita no diretorio atual ('.') Um arquivo eh criado e apagado durante o processo de
     * verificacao
     *
     * @return <b>true</b> se o diretorio permitir leitura e escrita, e false caso contrario.
     */
    private static boolean verificarAcessoControle() {
        boolean isArquivoOk = false;
        boolean isPastaOk = false;
        final ArquivoControle arquivo = new ArquivoControle("controle");
        try {
            // Each test cleans up in a finally block, so the control file or folder is removed
            // even when a step throws.
            isArquivoOk = arquivo.verificarCriacao();
        } finally {
            arquivo.delete();
        }
        try {
            isPastaOk = arquivo.mkdirs();
        } finally {
            // The folder check only passes if the directory could be both created and deleted.
            isPastaOk &= arquivo.delete();
        }
        return isArquivoOk && isPastaOk;
    }

    /**
     * verifica se o usuario possui outra instancia da infra executando
     *
     * @return <b>true</b> se uma outra instancia estiver executando,e false caso contrario.
     */
    private static boolean verificarInstanciaUsuario() {
        final String path = System.getProperty("user.home") + File.separator + ".spedpiscofins" + File.separator;
        // The folder is created in advance, so the lock file can be opened on first use.
        new File(path).mkdirs();
        return !tentarTravarArquivo(path + "TryLock.txt");
    }

    /**
     * verifica se outra conta no computador possui uma instancia da infra executando Antes dessa verificacao, eh feita outra que verifica
     * se a pessoa que esta tentando instanciar a infra tem uma instancia da infra executando
     *
     * @return <b>true</b> se uma outra instancia estiver executando,e false caso contrario.
     */
    private static boolean verificarInstanciaOutroUsuario() {
        return !tentarTravarArquivo("configuracoes/TryLock.txt");
    }

    /**
     * tenta fazer um lock no arquivo
     *
     * @param caminho O caminho para o arquivo
     * @return <b>true</b> se o lock foi obtido, e false caso contrario.
     */
    private static boolean tentarTravarArquivo(final String caminho) {
        boolean travado = false;
        FileLock lock = null;
        try {
            // The file and lock are never released. They stay held for the life of the process,
            // and that is what makes a second instance fail tryLock.
            final RandomAccessFile raf = new RandomAccessFile(caminho, "rw");
            lock = raf.getChannel().tryLock();
            // tryLock returns null when another process holds the lock. An IOException is reported
            // and also counted as not locked.
            travado = lock != null && travas.add(lock);
        } catch (final IOException e) {
            GerenciadorErros.getInstancia().tratarErro(e);
        }
        return travado;
    }
}
