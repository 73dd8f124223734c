/*
 * Singleton cache of service type names. init must supply a context before refresh or reset,
 * because refresh passes it to LoginActivity.requestProduct. setProducts fills the map and resolve
 * reads it.
 */
package event;

import android.content.Context;

import com.beldetro.mobileclient.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The names of the service types, as the server's product list gives them.
 */
public class ServiceTypeResolver {

    private static final ServiceTypeResolver instance = new ServiceTypeResolver();

    private final Map<Integer, String> names = new HashMap<Integer, String>();
    private Context context;

    public static ServiceTypeResolver getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Asks the server for the product list again. */
    public void refresh() {
        LoginActivity.requestProduct(context);
    }

    /** Forgets the names of the last session and asks for the current ones. */
    public void reset() {
        // The names are cleared at once, so resolve returns "" until setProducts is called again.
        names.clear();
        refresh();
    }

    /** Each item of the list is {"serviceType": code, "name": name}. */
    public void setProducts(JSONArray products) {
        // Each call replaces the whole map, and a serviceType listed twice keeps the later name.
        names.clear();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            // Absent fields fall back to optInt's 0 and optString's "".
            names.put(product.optInt("serviceType"), product.optString("name"));
        }
    }

    /** The name of the service type (OrderInfo.serviceType), or "" when the list has none for it. */
    public String resolve(int serviceType) {
        String name = names.get(serviceType);
        return name == null ? "" : name;
    }
}
