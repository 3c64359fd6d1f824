package lanrenor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marca a classe que LocalizadorServicos cria quando o serviço é pedido.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ImplementacaoServico {

	/**
	 * Read at run time by LocalizadorServicos, which explains the RUNTIME retention.
	 */
	Class<?> servico();

	int prioridade();

	boolean unico();
}
