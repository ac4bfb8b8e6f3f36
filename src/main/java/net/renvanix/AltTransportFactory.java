/*
 * Maps type 0x100 to a new RegisterResultHandler; any other type yields null.
 */
package net.renvanix;

import net.renvanix.impl.RegisterResultHandler;

public abstract class AltTransportFactory {
	public static handler.ScanResultHandler create(final int type) {
		if (0x100 == type) {
			return new RegisterResultHandler();
		}
		return null;
	}
}
