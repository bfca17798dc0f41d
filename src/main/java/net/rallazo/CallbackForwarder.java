package net.rallazo;

import java.io.IOException;

/**
 * Hands the delegate's outcome to the callback on the wrapping call's callback executor; a call
 * cancelled meanwhile reports IOException("Canceled").
 */
final class CallbackForwarder<T> implements Callback<T> {
  private final ExecutorCallAdapterFactory.ExecutorCallbackCall<T> call;
  private final Callback<T> callback;

  CallbackForwarder(ExecutorCallAdapterFactory.ExecutorCallbackCall<T> call, Callback<T> callback) {
    this.call = call;
    this.callback = callback;
  }

  @Override
  public void onResponse(Call<T> delegate, final Response<T> response) {
    call.callbackExecutor.execute(() -> {
      // This is checked on the executor thread, so a cancel made after the response arrived but
      // before this task runs still turns the response into a failure.
      if (call.isCanceled()) {
        callback.onFailure(call, new IOException("Canceled"));
      } else {
        callback.onResponse(call, response);
      }
    });
  }

  @Override
  public void onFailure(Call<T> delegate, final Throwable t) {
    // Failures are passed on whether or not the call was cancelled.
    call.callbackExecutor.execute(() -> callback.onFailure(call, t));
  }
}
