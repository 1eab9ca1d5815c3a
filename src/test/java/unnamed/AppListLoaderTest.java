/*
 * For each test, starts a local SOAP server on a free loopback port and points the JVM's HTTP
 * proxy properties at it, so AppListLoader's request reaches it with its URL unchanged. The proxy
 * properties already set are saved first and put back, or cleared, after each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soapserver.AppListServer;

/** fetchPackageNames against the app-list stand-in, reached through the JVM's HTTP proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class AppListLoaderTest {
	private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
	private final Properties saved = new Properties();
	private Path names;
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		names = Files.createTempFile("applist", ".txt");
		// The server drops the blank middle line, so only two names come back.
		Files.write(names, Arrays.asList("com.example.one", "", "com.example.two"), StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		server = AppListServer.start(names, 0);
		for (String key : PROXY_KEYS) {
			if (System.getProperty(key) != null) {
				saved.setProperty(key, System.getProperty(key));
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Unset, the default list names only loopback hosts, not the service's host.
		System.clearProperty("http.nonProxyHosts");
	}

	@After
	public void stopServer() throws IOException {
		for (String key : PROXY_KEYS) {
			if (saved.containsKey(key)) {
				System.setProperty(key, saved.getProperty(key));
			} else {
				System.clearProperty(key);
			}
		}
		if (server != null) {
			server.stop(0);
		}
		Files.deleteIfExists(names);
	}

	@Test
	public void returnsTheNamesInOrder() {
		assertArrayEquals(new String[] {"com.example.one", "com.example.two"},
				new AppListLoader().fetchPackageNames());
	}

	@Test
	public void faultGivesNull() throws IOException {
		Files.delete(names); // the stand-in answers a soap:Server fault
		assertNull(new AppListLoader().fetchPackageNames());
	}

	@Test
	public void nothingListeningGivesNull() {
		// With the server stopped, nothing listens at the proxy port; nulling it makes the after
		// step skip a second stop.
		server.stop(0);
		server = null;
		assertNull(new AppListLoader().fetchPackageNames());
	}
}
