package token;

/**
 * Holds a session's token.
 */
public class SessionTokenHolder {
    public final SessionToken token;

    public SessionTokenHolder(SessionToken token) {
        this.token = token;
    }
}
