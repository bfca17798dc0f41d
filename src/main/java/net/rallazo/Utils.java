/*
 * Static reflection and null-check helpers. getRawType reduces any java.lang.reflect Type to a
 * Class. getCallResponseType uses getParameterUpperBound to pull the first type argument out of a
 * parameterized return type, widening a wildcard to its upper bound.
 */
package net.rallazo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

import okhttp3.ResponseBody;

final class Utils {
  private Utils() {
  }

  static Class<?> getRawType(Type type) {
    checkNotNull(type, "type == null");
    if (type instanceof Class<?>) {
      return (Class<?>) type;
    }
    if (type instanceof ParameterizedType) {
      return (Class<?>) ((ParameterizedType) type).getRawType();
    }
    if (type instanceof GenericArrayType) {
      Type componentType = ((GenericArrayType) type).getGenericComponentType();
      // A zero-length array of the erased component type is built only to obtain its class; for
      // List<String>[] this gives List[].class.
      return Array.newInstance(getRawType(componentType), 0).getClass();
    }
    if (type instanceof TypeVariable) {
      // A type variable erases to Object here, whatever its declared bounds.
      return Object.class;
    }
    if (type instanceof WildcardType) {
      // A wildcard such as ? extends Number resolves to Number, and ? super Number resolves to
      // Object, its implicit upper bound.
      return getRawType(((WildcardType) type).getUpperBounds()[0]);
    }
    throw new IllegalArgumentException("Unexpected type " + type);
  }

  static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> cls) {
    for (Annotation annotation : annotations) {
      if (cls.isInstance(annotation)) {
        return true;
      }
    }
    return false;
  }

  static ResponseBody buffer(ResponseBody body) throws IOException {
    // Reads the whole body into memory and wraps the bytes with the same content type, so the
    // returned body no longer depends on the original stream.
    return ResponseBody.create(body.contentType(), body.bytes());
  }

  static <T> T checkNotNull(T object, String message) {
    if (object == null) {
      throw new NullPointerException(message);
    }
    return object;
  }

  static Type getParameterUpperBound(int index, ParameterizedType type) {
    Type paramType = type.getActualTypeArguments()[index];
    if (paramType instanceof WildcardType) {
      return ((WildcardType) paramType).getUpperBounds()[0];
    }
    return paramType;
  }

  static Type getCallResponseType(Type returnType) {
    if (!(returnType instanceof ParameterizedType)) {
      throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
    }
    return getParameterUpperBound(0, (ParameterizedType) returnType);
  }
}
