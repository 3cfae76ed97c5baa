// Replacement for the NetComponents interface com.oroinc.net.ftp.FTPFileListParser, which no
// registry serves. FTPClient.listFiles(parser) hands it the data stream of a LIST command.
package com.oroinc.net.ftp;

import java.io.IOException;
import java.io.InputStream;

/** Turns the server's LIST reply into file entries; null when the listing cannot be read. */
public interface FTPFileListParser {
	FTPFile[] parseFileList(InputStream listStream) throws IOException;
}
