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
	private static StandInServer server;
	static final Path LOG = Path.of(System.getProperty("standin.log", "target/standin-server.log"));

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		server();
	}

	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				System.setProperty("standin.log", LOG.toString());
				server = StandInServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("merchants.host", "http://localhost:" + server.port() + "/");
		}
		return server;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin.server").build();
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The last verification code that the server wrote to its log for the phone. */
	public static String codeFor(String phone) throws IOException {
		Pattern p = Pattern.compile("verification code for " + Pattern.quote(phone) + ": (\\d+)");
		String code = null;
		for (String line : Files.readAllLines(LOG)) {
			Matcher m = p.matcher(line);
			if (m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}
}
