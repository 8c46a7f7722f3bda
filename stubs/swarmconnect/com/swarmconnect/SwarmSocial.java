/*
 * Stand-in for the Swarm SDK's social types; empty, so that SocialActionAPI compiles.
 */
package com.swarmconnect;

public class SwarmSocial {
	public static class ShareOption {
	}

	public static class ExternalFriend {
	}

	public static class SocialProvider {
	}
}
