/*
 * Filled by LoginParser; user is set on every answer with code 1000.
 */
package model;

/**
 * Answer of LOGIN: the session token and the user.
 */
public class LoginResponse extends ApiResponse {

    public String token;

    public UserInfo user;
}
