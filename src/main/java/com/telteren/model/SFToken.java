/*
 * Holds nine string values: an access token, refresh token and id token, an id, an instance URL,
 * an issue time, a scope, a signature and a token type. Each setter stores its value unchanged and
 * each getter returns it. toString joins all nine into one line.
 */
package com.telteren.model;

public class SFToken {

	private String accessToken;

	private String id;

	private String idToken;

	private String instanceUrl;

	/**
	 * issuedAt is a String, so no time parsing or expiry arithmetic happens in this class.
	 */
	private String issuedAt;

	private String refreshToken;

	private String scope;

	private String signature;

	private String tokenType;

	public String getAccessToken() {
		return accessToken;
	}

	public String getId() {
		return id;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getInstanceUrl() {
		return instanceUrl;
	}

	public String getIssuedAt() {
		return issuedAt;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getScope() {
		return scope;
	}

	public String getSignature() {
		return signature;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}

	public void setInstanceUrl(String instanceUrl) {
		this.instanceUrl = instanceUrl;
	}

	public void setIssuedAt(String issuedAt) {
		this.issuedAt = issuedAt;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * Concatenates all nine fields in a fixed order, with id first and accessToken last. A field
	 * that was never set prints as the text null.
	 */
	@Override
	public String toString() {
		return "SFToken [id=" + id + ", issuedAt=" + issuedAt + ", scope="
				+ scope + ", instanceUrl=" + instanceUrl + ", tokenType="
				+ tokenType + ", refreshToken=" + refreshToken + ", signature="
				+ signature + ", idToken=" + idToken + ", accessToken="
				+ accessToken + "]";
	}

}
