package com.beldetro.mobileclient.fragment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import type.OrderType;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.beldetro.mobileclient.R;

/**
 * Clicks on the map, markers and info windows do nothing here; only the info window contents are
 * built.
 */
public class OrderDetailUserMedicalGrabOrderMapFragment extends EpzMapFragment {
    /**
     * Both autoSearch and cameraListening are switched off for this screen.
     */
    public OrderDetailUserMedicalGrabOrderMapFragment(){
        autoSearch = false;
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
        // The marker string is read as "address_code": the part before the first underscore is
        // shown and the number after it picks the icon. Without an underscore the whole string is
        // shown with no icon, and so is the part of an unknown number.
        String address = (String) marker.d();
        TextView textView = (TextView) view.findViewById(R.id.tv_service_address);
        textView.setSelected(true);
        if(address.contains("_")){
            String temp[] = address.split("_");
            address = temp[0];
            int iconResurce=0;
            if(Integer.parseInt(temp[1])== OrderType.GUA_HAO.code){
                iconResurce = R.mipmap.ic_guahao_red_fill;
            }else if(Integer.parseInt(temp[1])==OrderType.PEI_HU.code){
                iconResurce = R.mipmap.ic_peihu_green_fill;
            }else if(Integer.parseInt(temp[1])==OrderType.PEI_ZHEN.code){
                iconResurce = R.mipmap.ic_peizhen_blue_fill;
            }
            if(iconResurce != 0){
                Drawable drawable= getResources().getDrawable(iconResurce);
                // setCompoundDrawables does not size the drawable, so the bounds must be set first or
                // the icon is not drawn.
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                textView.setCompoundDrawables(null,null,drawable,null);
            }
        }
        textView.setText(address);
        return view;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Returning true consumes the click, so the map's default marker handling is skipped.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }
}
