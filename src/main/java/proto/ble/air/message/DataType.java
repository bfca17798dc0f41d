/*
 * Maps each data type to its wire number; forNumber scans the values and returns null for an
 * unknown number.
 */
package proto.ble.air.message;

/**
 * EmDeviceDataType.
 */
public enum DataType {
    MANUFACTURER_SERVER(0);

    private final int number;

    DataType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public static DataType forNumber(int value) {
        for (DataType t : values()) {
            if (t.number == value) {
                return t;
            }
        }
        return null;
    }
}
