package net.rallazo;

/**
 * Receives the outcome of an enqueued Call.
 */
public interface Callback<T> {
  void onResponse(Call<T> call, Response<T> response);

  /**
   * Through CallbackForwarder, a cancelled call also arrives here as IOException("Canceled").
   */
  void onFailure(Call<T> call, Throwable t);
}
