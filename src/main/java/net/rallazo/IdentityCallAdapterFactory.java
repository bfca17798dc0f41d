/*
 * Adapts methods returning Call by giving back the Call unchanged, reporting the Call's type
 * argument as the response type. INSTANCE is shared because the factory holds no state.
 */
package net.rallazo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class IdentityCallAdapterFactory extends CallAdapter.AdapterFactory {
    static final CallAdapter.AdapterFactory INSTANCE = new IdentityCallAdapterFactory();

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, final RestClient retrofit) {
        // Any other return type gets null, so this factory declines it.
        if (CallAdapter.AdapterFactory.getRawType(type) != Call.class) {
            return null;
        }
        final Type responseType = Utils.getCallResponseType(type);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            public Call<Object> identity(Call<Object> call) {
                return call;
            }

            @Override
            public Object adapt(Call<Object> call) {
                return identity(call);
            }
        };
    }
}
