/*
 * Annotation kept at run time carrying a name, an order and a version.
 */
package lanrenor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ModuloAplicacao {

	String nome();

	int ordem();

	int versao();
}
