package app.session;

import android.support.v4.media.session.b_2;
import token.SessionToken;

public final class SessionTokenCompat extends b_2 {
    public SessionTokenCompat(SessionToken token) {
        // Adds no behavior; the token goes straight to the superclass constructor.
        super(token);
    }
}
