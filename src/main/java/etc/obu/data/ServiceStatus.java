/*
 * Carries a status code, message and detail across Android process boundaries as a Parcelable.
 * writeToParcel and readFromParcel use the same field order, and CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package etc.obu.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceStatus implements Parcelable {
  /**
   * -1 means no code has been set, and the no-argument constructor keeps it.
   */
  private int statusCode = -1;
  private String message;
  private String detail;

  public ServiceStatus() {
    statusCode = -1;
  }

  public ServiceStatus(Parcel in) {
    readFromParcel(in);
  }

  /**
   * detail has no setter, so only readFromParcel can fill it.
   */
  public String getDetail() {
    return detail;
  }

  public void setStatusCode(int code) {
    this.statusCode = code;
  }

  /**
   * Must read int, string, string in exactly the order writeToParcel writes them, or the fields
   * shift.
   */
  public void readFromParcel(Parcel in) {
    statusCode = in.readInt();
    message = in.readString();
    detail = in.readString();
  }

  public void setMessage(String msg) {
    this.message = msg;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getMessage() {
    return message;
  }

  public static final Parcelable.Creator<ServiceStatus> CREATOR =
      new Parcelable.Creator<ServiceStatus>() {
        @Override
        public ServiceStatus createFromParcel(Parcel in) {
          return new ServiceStatus(in);
        }

        @Override
        public ServiceStatus[] newArray(int size) {
          return new ServiceStatus[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    dest.writeString(message);
    dest.writeString(detail);
  }
}
