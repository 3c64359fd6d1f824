/*
 * Annotation kept at run time that gives an element a name.
 */
package lanrenor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Modulo {

	String nome();
}
