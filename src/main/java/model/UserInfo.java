/*
 * Plain record that LoginParser fills; missing string fields stay null and missing numbers 0.
 */
package model;

/**
 * The logged-in user as LOGIN answers it.
 */
public class UserInfo {

    public String id;
    public String name;
    public String mobile;
    public String headUrl;
    /** 1 male, 2 female. */
    public int gender;
    /**
     * 0 when the login answer has no age.
     */
    public int age;
    /** Push tags, separated by "|". */
    public String tags;
    public String alias;
    /** Empty while no authentication passed. */
    public String authStatus;
    /** Names of the passed AuthInfo.AuthType values, separated by ",". */
    public String auths;
}
