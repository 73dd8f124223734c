package parser;

/**
 * BIND_BANK_CARD: code and message only.
 */
public class BindBankCardParser extends JsonResponseParser {
}
