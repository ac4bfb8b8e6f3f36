/*
 * Converts byte arrays to Base64 text with Android's default flags, and back; decoding URL-decodes
 * the input string first.
 */
package app.util;

import android.net.Uri;
import android.util.Base64;

public abstract class Base64Util {
	
	public static final String encodeBase64( byte[] input )
	{
		return Base64.encodeToString( input, Base64.DEFAULT );
	}
	
	public static final byte[] decodeBase64( String input )
	{
		return Base64.decode( Uri.decode( input ), Base64.DEFAULT );
	}
}
