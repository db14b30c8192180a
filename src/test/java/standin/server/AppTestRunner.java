package standin.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app's tests under Robolectric against the stand-in server: the server starts once, in
 * this JVM, on a free port, and the app's host setting (merchants.host) points at it before any
 * app class loads. The server's classes are shared with the tests, so a test can read its log.
 */
public class AppTestRunner extends RobolectricTestRunner {
	/**
	 * One server for the whole JVM, shared by every test class on this runner; reached only
	 * through the synchronized methods.
	 */
	private static StandInServer server;
	static final Path LOG = Path.of(System.getProperty("standin.log", "target/standin-server.log"));

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Started while the runner is built, so merchants.host is set before the sandbox loads any
		// app class.
		server();
	}

	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				// Sets the property to the same path that codeFor reads.
				System.setProperty("standin.log", LOG.toString());
				// Port 0 lets the system pick a free port.
				server = StandInServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// The port is known only once the server runs.
			System.setProperty("merchants.host", "http://localhost:" + server.port() + "/");
		}
		return server;
	}

	/** Stops the server while the body runs (the app then reaches no server), then starts it again. */
	public static synchronized void withoutServer(Runnable body) throws IOException {
		// The port is kept so the restarted server answers at the address merchants.host already
		// holds.
		int port = server().port();
		server.stop();
		try {
			body.run();
		} finally {
			// Restarted in finally, so later tests find a server even when the body throws.
			server = StandInServer.start(port);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Left to the parent loader, so the tests and this runner share one copy of the server's
		// classes and static state.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin.server").build();
	}

	/**
	 * Runs the main looper until the condition holds (replies arrive on other threads). This class
	 * is outside the sandbox, so the sandbox's own ShadowLooper is called through its class loader.
	 */
	public static void waitFor(BooleanSupplier done) {
		// A wait gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// One more pass after the condition holds runs whatever the last reply posted, before the
		// test asserts.
		idleMainLooper();
	}

	private static void idleMainLooper() {
		try {
			// The sandbox's ShadowLooper is a different class from the one this class sees, so it
			// is looked up by name in the context class loader.
			Class.forName(ShadowLooper.class.getName(), true, Thread.currentThread().getContextClassLoader())
					.getMethod("idleMainLooper").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last verification code that the server wrote to its log for the phone. */
	public static String codeFor(String phone) throws IOException {
		// The phone is quoted so that characters such as + match as themselves.
		Pattern p = Pattern.compile("verification code for " + Pattern.quote(phone) + ": (\\d+)");
		String code = null;
		for (String line : Files.readAllLines(LOG)) {
			Matcher m = p.matcher(line);
			// Later matches replace earlier ones, so a resent code wins; with no match the result
			// is null.
			if (m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}
}
