/*
 * Checked exception carrying protocol error text; the text is kept in its own field, returned by
 * getMessage and placed before the default description in toString.
 */
package protocol.error;

public class ProtocolException extends Exception {
  private static final long serialVersionUID = 7370051345187304178L;
  private String message = "";

  public ProtocolException(String message) {
    super(message);
    this.message = message;
  }

  public Throwable getCause() {
    return super.getCause();
  }

  public String getMessage() {
    return this.message;
  }

  public String toString() {
    return this.message + "\n" + super.toString();
  }
}
