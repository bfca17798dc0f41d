package net.rallazo;

import java.io.IOException;

/**
 * One request and its response, run at once (execute) or in the background (enqueue).
 */
public interface Call<T> extends Cloneable {
  Response<T> execute() throws IOException;

  void enqueue(Callback<T> callback);

  boolean isCanceled();

  /**
   * If a call is cancelled before its callback runs, CallbackForwarder reports it through
   * onFailure.
   */
  void cancel();

  Call<T> clone();
}
