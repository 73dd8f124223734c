/*
 * The response's list starts empty rather than null.
 */
package entity;

import model.ApiResponse;

import java.util.ArrayList;

/**
 * The answer of RECEIVE_SETTINGS: the stored places.
 */
public class ReceiveSettingResult extends ApiResponse {

    public ArrayList<ReceiveLocation> locations = new ArrayList<ReceiveLocation>();
}
