package parser;

/**
 * Reads another user's profile (USER_INFO, by medicalId) into a DoctorProfile; same shape as
 * the logged-in user's.
 */
public class UserInfoParser2 extends UserInfoParser {
}
