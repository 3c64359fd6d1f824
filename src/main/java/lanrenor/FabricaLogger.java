/*
 * Returns the java.util.logging logger named "lanrenor"; Logger.getLogger returns the same
 * instance for that name while it stays referenced.
 */
package lanrenor;

import java.util.logging.Logger;

public class FabricaLogger {

	public static Logger getLogger() {
		return Logger.getLogger("lanrenor");
	}
}
