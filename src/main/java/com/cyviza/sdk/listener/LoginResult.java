/*
 * Plain holder for a user's uid, session, name and login time.
 */
package com.cyviza.sdk.listener;

public class LoginResult {
    public String uid;
    public String sessionId;
    public String username;
    public long logintime;
}
