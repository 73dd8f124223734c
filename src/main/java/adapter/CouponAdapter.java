/*
 * Holds its own list of coupons and grows it a page at a time. append either adds a page at the
 * end or, with replace, starts over, and addCoupon puts a single coupon at the front. Every change
 * calls notifyDataSetChanged. getView reuses recycled rows, fills in name, end time and amount,
 * and dims any coupon that cannot be used.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

import model.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user's coupons; an unusable coupon is shown greyed.
 */
public class CouponAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter: append copies callers' lists in, so later changes to those lists do
     * not reach the rows.
     */
    private final ArrayList<Coupon> coupons = new ArrayList<Coupon>();

    public CouponAdapter(Context context) {
        this.context = context;
    }

    /** Adds a page of coupons; replace drops the rows shown before. */
    public void append(List<Coupon> list, boolean replace) {
        if (replace) {
            coupons.clear();
        }
        // An empty page leaves the rows as they were, apart from the clear; a null list makes
        // addAll throw.
        coupons.addAll(list);
        notifyDataSetChanged();
    }

    /** Puts a coupon on top of the list. */
    public void addCoupon(Coupon coupon) {
        // Index 0 moves every coupon already shown down by one position.
        coupons.add(0, coupon);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Coupon getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        }
        // The amount goes into the how_much_money string as its only format argument.
        Coupon coupon = coupons.get(position);
        ((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(coupon.name);
        ((TextView) convertView.findViewById(R.id.tv_coupon_end_time)).setText(coupon.endTime);
        ((TextView) convertView.findViewById(R.id.tv_coupon_amount)).setText(
                context.getString(R.string.how_much_money, coupon.amount));
        // Alpha is set in both cases, so a recycled row that showed an unusable coupon is brought
        // back to full opacity.
        convertView.setAlpha(coupon.usable ? 1f : 0.4f);
        return convertView;
    }
}
