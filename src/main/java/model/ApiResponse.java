/*
 * Base that JsonResponseParser.parse fills; subclasses add the fields each parser reads from data.
 */
package model;

/**
 * The server's answer: {"code": .., "message": .., "data": ..}; typed answers extend it.
 */
public class ApiResponse {

    public int code;

    public String message;

    /** The raw "data" value (JSONObject, JSONArray or null). */
    public Object data;
}
