/*
 * Maps the server's service type codes 1 to 3 to constants and back.
 */
package constant;

/**
 * The service types that have their own icons and order forms; the code is the service type the
 * server sends (OrderInfo.serviceType, ServiceItem.type).
 */
public enum OrderType {
    GUA_HAO(1), PEI_ZHEN(2), PEI_HU(3);

    public final int code;

    OrderType(int code) {
        this.code = code;
    }

    /**
     * Any other code (a home-visit service, for example) has no OrderType and gives null.
     */
    public static OrderType fromCode(int code) {
        // Linear search over the three values, so fromCode(2) gives PEI_ZHEN; callers must handle
        // the null that any other code gives.
        for (OrderType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
