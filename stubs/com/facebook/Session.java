/*
 * Stand-in for the Facebook SDK's Session: Facebook sign-in is not here. A session is opened for
 * the app id at once, with an access token made here for that session.
 */
package com.facebook;

import java.util.UUID;

public class Session {
    private final String accessToken;

    private Session(String applicationId) {
        this.accessToken = applicationId + "|" + UUID.randomUUID();
    }

    public static Session openActiveSession(String applicationId) {
        return new Session(applicationId);
    }

    public String getAccessToken() {
        return accessToken;
    }
}
