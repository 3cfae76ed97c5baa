// Replacement for the Maverick SSH API's SocksProxyTransport (no registry serves that library):
// the SSH connection opened through a SOCKS4 or SOCKS5 proxy, handed on to JSch's
// (com.github.mwiede:jsch) ProxySOCKS4 and ProxySOCKS5.
package com.sshtools.net;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.ProxySOCKS4;
import com.jcraft.jsch.ProxySOCKS5;

import java.io.IOException;

public class SocksProxyTransport extends SocketTransport {

	private SocksProxyTransport(Proxy connected) {
		super(connected);
	}

	/** SOCKS4 knows only a user id, no password; an empty or null one is not sent. */
	public static SocksProxyTransport connectViaSocks4Proxy(String host, int port, String proxyHost,
		int proxyPort, String userId) throws IOException {
		ProxySOCKS4 proxy = new ProxySOCKS4(proxyHost, proxyPort);
		if (userId != null && userId.length() > 0) proxy.setUserPasswd(userId, "");
		return open(proxy, host, port);
	}

	/** An empty or null user means the proxy is asked for no authentication. */
	public static SocksProxyTransport connectViaSocks5Proxy(String host, int port, String proxyHost,
		int proxyPort, String username, String password) throws IOException {
		ProxySOCKS5 proxy = new ProxySOCKS5(proxyHost, proxyPort);
		if (username != null && username.length() > 0) proxy.setUserPasswd(username, password);
		return open(proxy, host, port);
	}

	private static SocksProxyTransport open(Proxy proxy, String host, int port) throws IOException {
		try {
			proxy.connect(null, host, port, 30000);
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
		return new SocksProxyTransport(proxy);
	}
}
