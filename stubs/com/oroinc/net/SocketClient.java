// Replacement for the NetComponents class com.oroinc.net.SocketClient, which no registry serves.
// The program only names it; the socket work is handed on to commons-net through FTP/FTPClient.
package com.oroinc.net;

/** Base of the network clients (FTP extends it). */
public abstract class SocketClient {
}
