// Replacement for the NetComponents class com.oroinc.io.Util, which no registry serves.
// It hands on to org.apache.commons.net.io.Util (commons-net); the progress listener is
// commons-net's CopyStreamListener.
package com.oroinc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.io.CopyStreamListener;

/** Stream copying for file transfers. */
public final class Util {

	private Util() {
	}

	/** Copies until the source ends; returns the number of bytes copied. */
	public static long copyStream(InputStream source, OutputStream dest) throws IOException {
		return org.apache.commons.net.io.Util.copyStream(source, dest);
	}

	/** As above, telling the listener after each buffer (streamSize -1 when unknown). */
	public static long copyStream(InputStream source, OutputStream dest, int bufferSize,
			long streamSize, CopyStreamListener listener) throws IOException {
		return org.apache.commons.net.io.Util.copyStream(source, dest, bufferSize, streamSize, listener);
	}
}
