/*
 * A single callback that receives any Throwable to handle.
 */
package lanrenor;

public interface TratadorExcecoes {

	void tratarErro(Throwable e);
}
