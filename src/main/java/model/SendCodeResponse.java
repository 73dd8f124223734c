package model;

/**
 * Answer of SEND_VERIFY_CODE: its message tells that the code is on its way.
 */
public class SendCodeResponse extends ApiResponse {
}
