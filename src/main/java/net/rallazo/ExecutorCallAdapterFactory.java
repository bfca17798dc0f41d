/*
 * Adapts Call return types by wrapping each Call in ExecutorCallbackCall, which keeps the
 * factory's executor with it. Only enqueue changes behaviour, handing the callback through a
 * CallbackForwarder; execute, cancel and isCanceled go straight to the wrapped call.
 */
package net.rallazo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

final class ExecutorCallAdapterFactory extends CallAdapter.AdapterFactory {
  final Executor callbackExecutor;

  ExecutorCallAdapterFactory(Executor callbackExecutor) {
    this.callbackExecutor = callbackExecutor;
  }

  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, RestClient retrofit) {
    // Null signals that this factory does not handle the type.
    if (CallAdapter.AdapterFactory.getRawType(returnType) != Call.class) {
      return null;
    }
    Type responseType = Utils.getCallResponseType(returnType);
    return new CallAdapter<Object, Call<?>>() {

      @Override
      public Type responseType() {
        return responseType;
      }

      @Override
      public Call<Object> adapt(Call<Object> call) {
        return new ExecutorCallAdapterFactory.ExecutorCallbackCall<Object>(callbackExecutor, call);
      }
    };
  }

  static final class ExecutorCallbackCall<T> implements Call<T> {
    final Executor callbackExecutor;
    final Call<T> delegate;

    ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
      this.callbackExecutor = callbackExecutor;
      this.delegate = delegate;
    }

    @Override
    public void enqueue(Callback<T> callback) {
      // Fails fast on a null callback before anything is queued.
      Utils.checkNotNull(callback, "callback == null");

      delegate.enqueue(new CallbackForwarder(this, callback));
    }

    @Override
    public boolean isCanceled() {
      return delegate.isCanceled();
    }

    @Override
    public Response<T> execute() throws IOException {
      // Bypasses the executor entirely.
      return delegate.execute();
    }

    @Override
    public void cancel() {
      delegate.cancel();
    }

    @Override
    public Call<T> clone() {
      // Clones the inner call and keeps the same executor, so the copy behaves like the original
      // wrapper.
      return new ExecutorCallbackCall<>(callbackExecutor, delegate.clone());
    }
  }
}
