/*
 * Serializable record of one authentication of a user: its type, review status, reviewer tip,
 * photo and, for real-name ones, name and number; the type converts to and from the server's
 * integer code.
 */
package model;

import java.io.Serializable;

/**
 * One authentication of a user (real name, HG or HS): its state, the reviewer's tip and the
 * credentials photo; a real-name one also carries the name and credentials number.
 */
public class AuthInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum AuthType {
        AUTH_REAL_NAME(1), AUTH_HG(2), AUTH_HS(3);

        public final int code;

        AuthType(int code) {
            this.code = code;
        }

        /** null for an unknown code. */
        public static AuthType fromCode(int code) {
            // Linear search over the three values, e.g. fromCode(2) gives AUTH_HG.
            for (AuthType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            // Codes such as 0 or 4 give null, which callers must check.
            return null;
        }
    }

    public enum AuthStatus {
        NOT_AUTH, AUTHING, AUTHED, AUTH_FAILED
    }

    public static class AuthUserInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String credentialsNo;
    }

    public AuthType type;
    /**
     * Set only by the constructor; the type and the other fields stay changeable.
     */
    private final AuthStatus status;
    public String tip;
    public String imageUrl;
    public AuthUserInfo userInfo;

    public AuthInfo(AuthType type, AuthStatus status) {
        this.type = type;
        this.status = status;
    }

    public AuthStatus getStatus() {
        return status;
    }
}
