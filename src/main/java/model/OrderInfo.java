/*
 * Serializable order record that OrderListParser.parseOrder fills field by field; the meaning of
 * its state depends on the viewer, and isFinished folds the medical range onto the user range so
 * one check covers both.
 */
package model;

import java.io.Serializable;

/**
 * One order as one viewer sees it. state is the viewer's state code: 1-10 for the ordering user
 * (R.id.user_normal), 11-20 for a medical (R.id.user_medical): 1/11 waiting to be grabbed (pushed),
 * 2/12 grabbed, medical to choose, 3/13 medical chosen, 4/14 in service, 5/15 served, to pay,
 * 6/16 paid, 7/17 finished, 8/18 cancelled, 19 grab lost, 20 closed.
 */
public class OrderInfo extends ApiResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    /** R.id.user_normal or R.id.user_medical: whose view of the order this is. */
    public int userType;
    /**
     * Taken as the server sends it; whether it lies in 1-10 or 11-20 decides which viewer's
     * meaning applies.
     */
    public int state;
    /** A medical's grab status: 1, 5, 6 hint, 2 grabbed (grab price), 3 near, 4 near the work place. */
    public int status;
    /**
     * Read from its own "grabStatus" key, separately from status.
     */
    public int grabStatus;
    public int serviceType;
    public String serviceDate;
    public String serviceTime;
    public String serviceAddress;
    public String hospitalName;
    public String department;
    public String doctorName;
    public String remark;
    public double price;
    public double grabPrice;
    public double orderPrice;
    public double distance;
    public double payAmount;
    public double paidAmount;
    public double couponAmount;
    public int payType;
    public String userId;
    public String userName;
    public String userPhoto;
    public String phone;
    public String serviceInfo;
    public String medicalId;
    public String chatId;
    public int newMessageCount;
    public String complaintContent;
    /** "title|subtitle" of the push that brought the order. */
    public String promptText;

    /**
     * Returns state unchanged.
     */
    public int getActionState() {
        return state;
    }

    /** Finished, cancelled, lost or closed: states 7-10 and 17-20. */
    public boolean isFinished() {
        // Subtracts 10 from medical states before comparing, e.g. 17 becomes 7 and counts as
        // finished while 14 becomes 4 and does not; a state of 0 counts as unfinished.
        return (state > 10 ? state - 10 : state) >= 7;
    }
}
