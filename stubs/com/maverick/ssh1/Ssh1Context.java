// Replacement for the Maverick SSH API's Ssh1Context. No served library speaks SSH1 (JSch, which
// the other stand-ins hand on to, is SSH2 only), so this context only keeps its settings;
// SshConnector refuses a server that speaks SSH1 only and says why.
package com.maverick.ssh1;

public class Ssh1Context {

	private int channelLimit = 100;

	public int getChannelLimit() {
		return channelLimit;
	}

	public void setChannelLimit(int channelLimit) {
		this.channelLimit = channelLimit;
	}
}
