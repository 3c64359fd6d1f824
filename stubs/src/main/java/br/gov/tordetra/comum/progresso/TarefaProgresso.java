/*
 * Stand-in for the maker's progress task base, which cannot be had.
 */
package br.gov.tordetra.comum.progresso;

/**
 * A task run by ExecutorTarefaProgresso on a thread of its own; the executor reads its percentage
 * and message while it runs and asks it to stop when the user cancels.
 *
 * @param <R> the result type
 * @param <M> the progress message type
 */
public abstract class TarefaProgresso<R, M> implements Runnable {

	public abstract int getPercentualConcluido();

	public abstract void cancelar();

	public abstract R getResultado();

	public abstract M getMensagemProgresso();
}
