package model;

import com.android.volley.Request;

/**
 * One call to the API server: where it goes, which call it is, and what came back.
 */
public class ApiRequest {

    /** Full address of the endpoint (an ApiUrls constant). */
    public String url;

    /** Tells the calls of one listener apart; handed back to onError. */
    public int type;

    /** POST by default; Request.Method.GET sends the parameters in the query. */
    public int method = Request.Method.POST;

    /** The parsed answer: an ApiResponse or one of its subclasses. */
    public Object response;

    /** Whatever the caller keeps with the call. */
    public Object extra;
}
