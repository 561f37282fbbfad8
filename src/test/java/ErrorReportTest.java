/*
 * Builds a wrapped exception with a fixed two-frame trace and checks the exact line that
 * ErrorWrapper2.reportErrorStack prints. It checks this once with no applet, where only the
 * console line appears, and once with an applet whose code base is a one-shot local HTTP listener
 * that records the request line. console() swaps both System.out and TextUtil.applet and restores
 * both afterwards, so neither test leaks state into others.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

/**
 * The error wrapper and reporter (ErrorWrapper2): contexts chain on one wrapper, the report
 * condenses the cause's trace into one line on the console, and the line goes to the code base.
 */
public class ErrorReportTest {
	static ErrorWrapper2 wrappedFault() {
		IllegalStateException cause = new IllegalStateException("boom");
		// The first frame has a file and line and shows as Foo:12. The second has no file and line
		// -1, and shows as Baz.qux instead.
		cause.setStackTrace(new StackTraceElement[] {
			new StackTraceElement("Foo", "bar", "Foo.java", 12),
			new StackTraceElement("Baz", "qux", null, -1)
		});
		ErrorWrapper2 wrapper = ErrorWrapper2.wrap(cause, "a.b()");
		// Wrapping a wrapper returns that same object with the new context added, which is why the
		// report reads "a.b() c.d()".
		assertSame(wrapper, ErrorWrapper2.wrap(wrapper, "c.d()"));
		return wrapper;
	}

	static String console(Runnable report) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		Applet applet = TextUtil.applet;
		System.setOut(new PrintStream(bytes, true));
		try {
			report.run();
		} finally {
			System.setOut(out);
			TextUtil.applet = applet;
		}
		return bytes.toString().trim();
	}

	@Test
	public void wrapChainsContextsAndTheReportCondensesTheTrace() {
		ErrorWrapper2 fault = wrappedFault();
		assertEquals("Error: a.b() c.d() | Foo:12 Baz.qux | java.lang.IllegalStateException: boom | note",
				console(() -> {
					TextUtil.applet = null;
					ErrorWrapper2.reportErrorStack("note", fault);
				}));
		assertEquals("Error: note", console(() -> {
			TextUtil.applet = null;
			// With no throwable, only the note follows "Error: ".
			ErrorWrapper2.reportErrorStack("note", null);
		}));
	}

	@Test
	public void theReportGoesToTheCodeBaseWithItsMarksReplaced() throws Exception {
		// Port 0 lets the system choose a free port, which the code base URL then uses.
		try (ServerSocket server = new ServerSocket(0)) {
			URL codeBase = new URL("http://127.0.0.1:" + server.getLocalPort() + "/");
			String[] requestLine = new String[1];
			Thread peer = new Thread(() -> {
				try (Socket socket = server.accept()) {
					// Reads only the request line, then answers with a minimal HTTP/1.0 reply
					// whose one-byte body lets the client's request complete.
					requestLine[0] = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1")).readLine();
					socket.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 1\r\n\r\nx".getBytes("ISO-8859-1"));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			peer.start();
			Applet applet = new Applet() {
				@Override
				public URL getCodeBase() {
					return codeBase;
				}
			};
			String printed = console(() -> {
				TextUtil.applet = applet;
				ErrorWrapper2.reportErrorStack("x@y&z#w", wrappedFault());
			});
			// Bounded wait, so a request that never arrives fails the assertions below instead of
			// hanging.
			peer.join(10000L);
			assertEquals("Error: a.b() c.d() | Foo:12 Baz.qux | java.lang.IllegalStateException: boom | x@y&z#w", printed);
			assertTrue(requestLine[0], requestLine[0].startsWith("GET /clienterror.ws?c="));
			// In the sent query, ':' became '.', and '@', '&' and '#' became '_', while the
			// console line keeps them as they were.
			assertTrue(requestLine[0], requestLine[0].endsWith("&e=a.b() c.d() | Foo.12 Baz.qux | java.lang.IllegalStateException. boom | x_y_z_w HTTP/1.1"));
		}
	}
}
