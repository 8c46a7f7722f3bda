/*
 * Carries one social request as an APICall: the chosen action with its inputs, plus transient
 * fields that default Java serialization skips.
 */
package com.swarmconnect;

import java.util.List;

class SocialActionAPI extends APICall {

	public List<SwarmSocial.ShareOption> share_settings;
	public SocialAction action;
	public transient List<SwarmSocial.ExternalFriend> friends;
	public transient List<SwarmSocial.SocialProvider> connected_accounts;
	public transient boolean has_account;
	public SwarmSocial.SocialProvider provider;
	public transient String redirectUrl;
	public String inviteId;
	public int shareAppId;
	public int shareEventId;

	/**
	 * The five operations a request can select through its action field.
	 */
	public enum SocialAction {
		GET_CONNECTED_ACCOUNTS, GET_FRIENDS, INVITE_FRIEND, SHARE, SET_SHARE_OPTIONS;
	}
}
