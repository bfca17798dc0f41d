/*
 * Enumerates outcomes a call can report: SUCCESS plus five other kinds.
 */
package etc.obu.data;

public enum ResultCode {
  FAIL,
  BLE_INVALID,
  TIMEOUT,
  SUCCESS,
  NO_FIND_DEVICE,
  PARA_INVALID
}
