// Replacement for the Maverick SSH API's Ssh2Context (no registry serves that library). It keeps
// the SSH2 settings of a profile; applyTo hands the preferred algorithms on to a JSch
// (com.github.mwiede:jsch) session by putting each one first in JSch's proposal list.
package com.maverick.ssh2;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

public class Ssh2Context {

	private int channelLimit = 100;
	/**
	 * This value is only stored and read back: applyTo does not hand it to JSch, so unlike
	 * Maverick's context it does not change the packet size used on the connection.
	 */
	private int maximumPacketLength = 131072;
	private String cipherCS = first("cipher.c2s");
	private String cipherSC = first("cipher.s2c");
	private String macCS = first("mac.c2s");
	private String macSC = first("mac.s2c");
	private String compressionCS = first("compression.c2s");
	private String compressionSC = first("compression.s2c");
	private String keyExchange = first("kex");
	private String publicKey = first("server_host_key");

	private static String first(String key) {
		String list = JSch.getConfig(key);
		return list == null ? "" : list.split(",")[0];
	}

	public int getChannelLimit() {
		return channelLimit;
	}

	public void setChannelLimit(int channelLimit) {
		this.channelLimit = channelLimit;
	}

	public int getMaximumPacketLength() {
		return maximumPacketLength;
	}

	public void setMaximumPacketLength(int maximumPacketLength) {
		this.maximumPacketLength = maximumPacketLength;
	}

	public String getPreferredCipherSC() {
		return cipherSC;
	}

	public void setPreferredCipherCS(String name) {
		cipherCS = name;
	}

	public void setPreferredCipherSC(String name) {
		cipherSC = name;
	}

	public String getPreferredMacSC() {
		return macSC;
	}

	public void setPreferredMacCS(String name) {
		macCS = name;
	}

	public void setPreferredMacSC(String name) {
		macSC = name;
	}

	public String getPreferredCompressionSC() {
		return compressionSC;
	}

	public void setPreferredCompressionCS(String name) {
		compressionCS = name;
	}

	public void setPreferredCompressionSC(String name) {
		compressionSC = name;
	}

	public String getPreferredKeyExchange() {
		return keyExchange;
	}

	public void setPreferredKeyExchange(String name) {
		keyExchange = name;
	}

	public String getPreferredPublicKey() {
		return publicKey;
	}

	public void setPreferredPublicKey(String name) {
		publicKey = name;
	}

	/** Offers each preferred algorithm first; the server's choice still decides the result. */
	public void applyTo(Session session) {
		prefer(session, "cipher.c2s", cipherCS);
		prefer(session, "cipher.s2c", cipherSC);
		prefer(session, "mac.c2s", macCS);
		prefer(session, "mac.s2c", macSC);
		prefer(session, "compression.c2s", compression(compressionCS));
		prefer(session, "compression.s2c", compression(compressionSC));
		prefer(session, "kex", keyExchange);
		prefer(session, "server_host_key", publicKey);
	}

	// OpenSSH servers offer zlib only in its delayed form, so both forms are offered.
	private static String compression(String name) {
		return "zlib".equals(name) ? "zlib,zlib@openssh.com" : name;
	}

	private static void prefer(Session session, String key, String names) {
		if (names == null || names.length() == 0) return;
		StringBuilder list = new StringBuilder(names);
		for (String name : session.getConfig(key).split(",")) {
			if (!("," + names + ",").contains("," + name + ",")) list.append(',').append(name);
		}
		session.setConfig(key, list.toString());
	}
}
