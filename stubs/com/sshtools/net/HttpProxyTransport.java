// Replacement for the Maverick SSH API's HttpProxyTransport (no registry serves that library):
// the SSH connection tunnelled through an HTTP proxy with CONNECT, handed on to JSch's
// (com.github.mwiede:jsch) ProxyHTTP.
package com.sshtools.net;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.ProxyHTTP;

import java.io.IOException;

public class HttpProxyTransport extends SocketTransport {

	private HttpProxyTransport(Proxy connected) {
		super(connected);
	}

	/**
	 * An empty or null proxy user means no proxy authentication. ProxyHTTP sends no
	 * User-Agent header, so userAgent is not used.
	 */
	public static HttpProxyTransport connectViaProxy(String host, int port, String proxyHost,
		int proxyPort, String username, String password, String userAgent) throws IOException {
		ProxyHTTP proxy = new ProxyHTTP(proxyHost, proxyPort);
		if (username != null && username.length() > 0) proxy.setUserPasswd(username, password);
		try {
			proxy.connect(null, host, port, 30000);
		} catch (JSchException e) {
			throw new IOException(e.getMessage(), e);
		}
		return new HttpProxyTransport(proxy);
	}
}
