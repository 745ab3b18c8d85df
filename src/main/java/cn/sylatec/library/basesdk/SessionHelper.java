package cn.sylatec.library.basesdk;

import java.util.UUID;

/**
 * The id of this run of the app, sent as "app-session-id" and "s_sid" so that the server can tell
 * the requests of one run from another's. A new id is made when the process starts.
 */
public class SessionHelper {

    private static final SessionHelper INSTANCE = new SessionHelper();

    private final String sessionId = UUID.randomUUID().toString().replace("-", "");

    private SessionHelper() {
    }

    public static SessionHelper getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
