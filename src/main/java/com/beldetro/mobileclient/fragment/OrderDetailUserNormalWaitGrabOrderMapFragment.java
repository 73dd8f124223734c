/*
 * Shows a map for an order that is still waiting to be grabbed. Map and marker clicks do nothing
 * here, and each marker's info window shows a service address with an optional order-type icon.
 * The constructor turns off camera listening, and the location style hook is left empty.
 */
package com.beldetro.mobileclient.fragment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import type.OrderType;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.beldetro.mobileclient.R;

public class OrderDetailUserNormalWaitGrabOrderMapFragment extends EpzMapFragment {

    public OrderDetailUserNormalWaitGrabOrderMapFragment(){
        cameraListening=false;
    }

    @Override
    protected void initLocationStyle() {

    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.view_grab_order_service_address,null);
        String address = (String) marker.d();
        TextView textView = (TextView) view.findViewById(R.id.tv_service_address);
        textView.setSelected(true);
        // A string with no underscore is shown unchanged. Otherwise the text after the first
        // underscore must parse as an int, and it is matched against three order-type codes; any
        // other number leaves the text without an icon.
        if(address.contains("_")){
            String temp[] = address.split("_");
            address = temp[0];
            int iconResurce=0;
            if(Integer.parseInt(temp[1])==OrderType.GUA_HAO.code){
                iconResurce = R.mipmap.ic_guahao_red_fill;
            }else if(Integer.parseInt(temp[1])==OrderType.PEI_HU.code){
                iconResurce = R.mipmap.ic_peihu_green_fill;
            }else if(Integer.parseInt(temp[1])==OrderType.PEI_ZHEN.code){
                iconResurce = R.mipmap.ic_peizhen_blue_fill;
            }
            if(iconResurce != 0){
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its intrinsic size first; the icon is placed to the right of the text.
                Drawable drawable= getResources().getDrawable(iconResurce);
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                textView.setCompoundDrawables(null,null,drawable,null);
            }
        }
        textView.setText(address);
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map's default marker handling does not run.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
}
