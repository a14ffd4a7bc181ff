// Stand-in for the relocated copy of Apache Commons Codec's DigestUtils that the game shipped
// (package org.apaches): hands on to the real commons-codec.
package org.apaches.commons.codec.digest;

import java.io.IOException;
import java.io.InputStream;

public class DigestUtils {

	public static String md5Hex(InputStream data) throws IOException {
		return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
	}
}
