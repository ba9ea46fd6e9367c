/*
 * Adds a temporary handler to the HttpServer inside StandInServer, read from its private static
 * field server, so one path answers with a chosen body and status 200. Use it in
 * try-with-resources after StandInServer.start; close removes the context again. The path must not
 * already be a context of that server, since HttpServer refuses a duplicate path. Because the
 * longest matching prefix wins, it can still take requests that fall under a shorter existing
 * context.
 */
package standin;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.util.ReflectionHelpers;

/** Test helper: the running stand-in answers one path with the body a test gives (a form its own answers never take), until closed. */
public final class FixedAnswer implements AutoCloseable {
	/**
	 * Read when the object is built, so StandInServer must already be started.
	 */
	private final HttpServer server = ReflectionHelpers.getStaticField(StandInServer.class, "server");
	private final HttpContext context;

	public FixedAnswer(String path, final String body) {
		context = server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				while (in.read() >= 0) {
					// the request is read before the answer
				}
				byte[] b = body.getBytes(StandardCharsets.UTF_8);
				// The length is the number of UTF-8 bytes, not characters, so Chinese text gets
				// the right Content-Length.
				ex.sendResponseHeaders(200, b.length);
				OutputStream out = ex.getResponseBody();
				out.write(b);
				out.close();
			}
		});
	}

	@Override
	public void close() {
		// Later requests to this path fall back to the server's remaining contexts.
		server.removeContext(context);
	}
}
