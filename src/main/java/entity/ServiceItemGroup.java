/*
 * Holder for the nested ServiceItem, which is Serializable so it can go into an Intent's extras;
 * the fixed serialVersionUID keeps its serialized form readable.
 */
package entity;

import java.io.Serializable;

/**
 * A group of the services offered; OrderActivity opens the order form for one of its items.
 */
public class ServiceItemGroup {

    /** One service: its service type code (constant.OrderType) and its name. */
    public static class ServiceItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public String name;
    }
}
