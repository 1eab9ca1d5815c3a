package soapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app-list SOAP service, which cannot be reached from here: a local SOAP 1.1
 * (.NET style) server answering get_app_package_listbanner (namespace ns_applistby_apppackagename)
 * with the package names of a text file, one per line, read on each call; anything else gets a
 * soap:Fault. Every path is served, so the app's URL reaches it unchanged through the JVM's HTTP
 * proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Start: java stubs/soapserver/AppListServer.java NAMES_FILE PORT
 */
public class AppListServer {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NS = "ns_applistby_apppackagename";
	static final String METHOD = "get_app_package_listbanner";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
		System.out.println("App-list SOAP stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Serves on the loopback port given (0 = any free one); stop it with stop(0). */
	public static HttpServer start(final Path names, int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status = 500;
				String reply;
				Element call = method(exchange);
				if (call == null || !NS.equals(call.getNamespaceURI())
						|| !METHOD.equals(call.getLocalName())) {
					reply = fault("soap:Client", "Unknown method");
				} else {
					try {
						reply = answer(names);
						status = 200;
					} catch (IOException e) {
						reply = fault("soap:Server", "Cannot read the package list");
					}
				}
				byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		return server;
	}

	/** The first element in the request's soap:Body, or null if the request is no SOAP call. */
	static Element method(HttpExchange exchange) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node node = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
			while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
				node = node.getNextSibling();
			}
			return (Element) node;
		} catch (Exception e) {
			return null;
		}
	}

	static String answer(Path names) throws IOException {
		StringBuilder body = new StringBuilder();
		body.append('<').append(METHOD).append("Response xmlns=\"").append(NS).append("\"><")
				.append(METHOD).append("Result>");
		for (String line : Files.readAllLines(names, StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0) {
				body.append("<string>").append(escape(line.trim())).append("</string>");
			}
		}
		body.append("</").append(METHOD).append("Result></").append(METHOD).append("Response>");
		return envelope(body.toString());
	}

	static String fault(String code, String text) {
		return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
				+ escape(text) + "</faultstring></soap:Fault>");
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}
}
