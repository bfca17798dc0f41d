package net.rallazo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Adapts a Call with response type R into the type T that a service method returns.
 */
public interface CallAdapter<R, T> {
  Type responseType();

  T adapt(Call<R> call);

  abstract class AdapterFactory {
    public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, RestClient retrofit);

    /**
     * Utils is package-private, so this lets factories in other packages get raw types, for
     * example List from List<String>.
     */
    protected static Class<?> getRawType(Type type) {
      return Utils.getRawType(type);
    }
  }
}
