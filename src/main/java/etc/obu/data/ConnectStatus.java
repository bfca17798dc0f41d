/*
 * Names connection states from idle and scanning through device discovery to disconnection.
 */
package etc.obu.data;

public enum ConnectStatus {
  CONNECT_IDLE,
  ADAPTER_NULL,
  BT_DISABLE,
  SERVICE_INVALID,
  CONNECT_ALREADY,
  SCANNING,
  SCAN_TIMEOUT,
  FOUND_DEVICE,
  NO_FIND_DEVICE,
  SERVICES_DISCOVERED,
  DISCONNECTED
}
