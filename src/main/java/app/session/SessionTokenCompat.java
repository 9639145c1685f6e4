/*
 * Wraps a SessionToken in a SessionTokenHolder, passing it unchanged to the parent constructor.
 */
package app.session;

import token.SessionToken;
import token.SessionTokenHolder;

public final class SessionTokenCompat extends SessionTokenHolder {
    public SessionTokenCompat(SessionToken token) {
        super(token);
    }
}
