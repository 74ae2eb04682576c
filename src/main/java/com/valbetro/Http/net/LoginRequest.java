/*
 * Login parameters: username and password under the j_username and j_password keys.
 */
package com.valbetro.Http.net;

public class LoginRequest extends BaseRequestParams {

	public LoginRequest(String username, String passwd) {
		put("j_username", username);
		put("j_password", passwd);
	}

}
