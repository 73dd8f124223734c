package parser;

/**
 * The answer of the device register call: code and message only.
 */
public class RegisterResultParser extends JsonResponseParser {
}
