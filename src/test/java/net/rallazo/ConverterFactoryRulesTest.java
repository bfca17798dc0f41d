/*
 * Checks the converter factories through a RestClient that asks OptionalConverterFactory first and
 * BuiltInConverterFactory second. Service supplies real generic return types and the @Streaming
 * annotation, and Body is a ResponseBody whose source records its close, so the test can tell
 * buffering, streaming and discarding apart.
 */
package net.rallazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Optional;

import org.junit.Test;

import retrofit2.http.Streaming;
import kotlin.Unit;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/** The rules of the built-in and Optional converter factories. */
public class ConverterFactoryRulesTest {
    private static final Annotation[] NONE = new Annotation[0];

    interface Service {
        @Streaming
        ResponseBody download();

        Optional<ResponseBody> maybeBody();

        Optional<Void> maybeNothing();

        Optional<String> maybeText();
    }

    /** A body that records whether it was closed. */
    static final class Body extends ResponseBody {
        boolean closed;
        /**
         * The content is 10 characters, matching contentLength; closing the wrapped source is what
         * sets closed.
         */
        final BufferedSource source = Okio.buffer(new ForwardingSource(new Buffer().writeUtf8("{\"code\":0}")) {
            @Override
            public void close() throws IOException {
                closed = true;
                super.close();
            }
        });

        @Override public MediaType contentType() { return MediaType.parse("application/json"); }
        @Override public long contentLength() { return 10; }
        @Override public BufferedSource source() { return source; }
    }

    private static Type returnType(String method) throws Exception {
        // The generic return type keeps its parameter, as Optional<ResponseBody> rather than raw
        // Optional, which the Optional factory needs to find its inner type.
        return Service.class.getMethod(method).getGenericReturnType();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void builtInAndOptionalFactoriesHandleTheirTypes() throws Exception {
        BuiltInConverterFactory builtIn = new BuiltInConverterFactory();
        RestClient client = new RestClient(Arrays.asList(OptionalConverterFactory.INSTANCE, builtIn));

        // other types are left to other factories
        assertNull(builtIn.responseBodyConverter(String.class, NONE, client));
        assertNull(builtIn.requestBodyConverter(String.class, NONE, NONE, client));
        // The Optional factory returns null for a type that is not Optional.
        assertNull(OptionalConverterFactory.INSTANCE.responseBodyConverter(ResponseBody.class, NONE, client));
        // a RequestBody subtype passes through
        FormBody form = new FormBody.Builder().add("param", "x").build();
        // The double cast drops the wildcard so convert can take the FormBody; the same instance
        // comes back.
        assertSame(form, ((Converter<Object, ?>) (Converter<?, ?>) builtIn.requestBodyConverter(FormBody.class, NONE, NONE, client)).convert(form));

        // buffered: a readable copy, the original closed
        Body body = new Body();
        // Buffering reads the whole body into a new one and closes the original, so the copy stays
        // readable.
        ResponseBody buffered = (ResponseBody) builtIn.responseBodyConverter(ResponseBody.class, NONE, client).convert(body);
        assertTrue(body.closed);
        assertNotSame(body, buffered);
        assertEquals("{\"code\":0}", buffered.string());

        // streamed: the same body, open and unread
        Body stream = new Body();
        Annotation[] streaming = Service.class.getMethod("download").getAnnotations();
        // The @Streaming annotation is taken from the method, as a call would pass it.
        assertSame(stream, builtIn.responseBodyConverter(ResponseBody.class, streaming, client).convert(stream));
        assertFalse(stream.closed);

        // Void and Unit drop the content and close the body
        Body voidBody = new Body();
        assertNull(builtIn.responseBodyConverter(Void.class, NONE, client).convert(voidBody));
        assertTrue(voidBody.closed);
        Body unitBody = new Body();
        // Unit yields the Kotlin singleton rather than null.
        assertSame(Unit.INSTANCE, builtIn.responseBodyConverter(Unit.class, NONE, client).convert(unitBody));
        assertTrue(unitBody.closed);

        // Optional wraps the converter of its inner type; a null result becomes empty
        Optional<ResponseBody> present = (Optional<ResponseBody>) client.responseBodyConverter(returnType("maybeBody"), NONE).convert(new Body());
        assertEquals("{\"code\":0}", present.get().string());
        // The inner Void converter returns null, so the Optional comes back empty.
        assertEquals(Optional.empty(), client.responseBodyConverter(returnType("maybeNothing"), NONE).convert(new Body()));
        try {
            // The Optional factory asks for a String converter, which the built-in factory
            // declines and nothing else offers, so the lookup itself throws before any convert.
            client.responseBodyConverter(returnType("maybeText"), NONE);
            fail("no factory handles String");
        } catch (IllegalArgumentException expected) {
        }
    }
}
