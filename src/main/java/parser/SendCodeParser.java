/*
 * Gives the shared JSON parsing a SendCodeResponse to fill, and reads nothing more itself.
 */
package parser;

import model.ApiResponse;
import model.SendCodeResponse;

/**
 * Reads the answer of SEND_VERIFY_CODE.
 */
public class SendCodeParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new SendCodeResponse();
    }
}
