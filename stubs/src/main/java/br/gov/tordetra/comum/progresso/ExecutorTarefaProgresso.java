/*
 * Stand-in for the maker's progress task executor, which cannot be had.
 */
package br.gov.tordetra.comum.progresso;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import lanrenor.ExcecaoCancelamento;
import lanrenor.ExcecaoSped;

/**
 * Runs a task on its own thread under a progress display and blocks the caller until the task
 * ends, keeping the event thread responsive meanwhile.
 */
public class ExecutorTarefaProgresso {

	private final TarefaProgresso<?, ?> tarefa;
	private final IMostrarProgresso progresso;

	public ExecutorTarefaProgresso(TarefaProgresso<?, ?> tarefa, IMostrarProgresso progresso) {
		this.tarefa = tarefa;
		this.progresso = progresso;
	}

	/**
	 * @throws ExcecaoCancelamento the user cancelled on the progress display
	 * @throws ExcecaoSped the task failed; the cause is its error
	 */
	public void executar() throws ExcecaoSped, ExcecaoCancelamento {
		final Throwable[] falha = new Throwable[1];
		final boolean[] cancelado = new boolean[1];
		final Thread execucao = new Thread(new Runnable() {
			public void run() {
				try {
					tarefa.run();
				} catch (Throwable erro) {
					falha[0] = erro;
				}
			}
		}, "ExecutorTarefaProgresso");
		EventQueue fila = Toolkit.getDefaultToolkit().getSystemEventQueue();
		final SecondaryLoop espera = fila.createSecondaryLoop();
		// Each tick on the event thread shows the task's state; once the task has ended it closes the
		// display and releases the wait, again on every tick, so the order of exibir() and enter()
		// cannot leave the caller blocked.
		Timer acompanhamento = new Timer(200, new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				Object mensagem = tarefa.getMensagemProgresso();
				progresso.setMensagem(mensagem == null ? "" : mensagem.toString());
				progresso.setPercentual(tarefa.getPercentualConcluido());
				if (!cancelado[0] && progresso.isCancelado()) {
					cancelado[0] = true;
					tarefa.cancelar();
				}
				if (!execucao.isAlive()) {
					progresso.fechar();
					espera.exit();
				}
			}
		});
		execucao.start();
		acompanhamento.start();
		progresso.exibir();
		espera.enter();
		acompanhamento.stop();
		if (cancelado[0]) {
			throw new ExcecaoCancelamento();
		}
		if (falha[0] != null) {
			throw new ExcecaoSped(falha[0].getMessage(), falha[0]);
		}
	}
}
