/*
 * Stand-in for the maker's progress display contract, which cannot be had.
 */
package br.gov.tordetra.comum.progresso;

/**
 * Shows the progress of a long task: exibir() opens the display (a modal window blocks until
 * fechar()), the task's message and percentage are shown while it runs, and isCancelado() tells
 * whether the user asked to stop.
 */
public interface IMostrarProgresso {

	void setTituloAcao(String titulo);

	void setMensagem(String mensagem);

	void setPercentual(int percentual);

	boolean isCancelado();

	void exibir();

	void fechar();
}
