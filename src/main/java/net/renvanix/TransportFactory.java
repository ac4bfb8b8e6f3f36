/*
 * Maps type 0x40 to a new NativeScanHandler and 0x80 to a new HomeScanHandler; any other type
 * gives null, which callers must check.
 */
package net.renvanix;

import net.renvanix.impl.HomeScanHandler;
import net.renvanix.impl.NativeScanHandler;

public abstract class TransportFactory {
	public static handler.CaptureHelper create(final int type) {
		if (type == 0x40) {
			return new NativeScanHandler();
		} else if (type == 0x80) {
			return new HomeScanHandler();
		}
		return null;
	}
}
