/*
 * Holds the string a failed synchronous request returns in place of a reply.
 */
package com.valbetro.Http;

public class Status {

	public static final String HOST_LINK_FAILURE = "can_t resolve host";
}
