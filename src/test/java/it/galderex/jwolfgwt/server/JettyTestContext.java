package it.galderex.jwolfgwt.server;

import it.galderex.jwolf.web.servlet.JWSessionEnhancerFilter;
import it.galderex.jwolfgwt.server.service.WebCrudServiceImpl;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.servlet.DispatcherType;
import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.google.gwt.user.server.Base64Utils;

/**
 * Test helper: servlets in an embedded Jetty on 127.0.0.1, registered as a web app registers them,
 * and a browser-like client that keeps the JSESSIONID cookie. GWT RPC calls with String and long
 * parameters are sent as real RPC payloads; other calls run inside a request of the same session
 * (servlet "/call"), where the session filter has bound the work session.
 */
public class JettyTestContext {

	public static final String STRONG_NAME = "TESTPERMUTATION";

	/** The serialization policy a GWT compile would give for the types these tests send back. */
	private static final String POLICY = "java.lang.String, true\njava.util.HashMap, true\n"
			+ "it.galderex.jwolf.authorization.User, true\nit.galderex.jwolf.authorization.UiProfile, true\n"
			+ "it.galderex.jwolf.authorization.UiVisibility, true\njava.lang.Throwable, false\n"
			+ "java.lang.Exception, false\njava.lang.RuntimeException, true\n"
			+ "it.galderex.jwolf.exception.BaseException, true\n"
			+ "it.galderex.jwolf.exception.AuthenticationException, true\n"
			+ "it.galderex.jwolf.exception.ServiceException, true\n";

	public static class Response {
		public final int status;
		public final String body;

		Response(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	public final Map<String, String> headers = new HashMap<String, String>();
	private final Server server;
	private final String base;
	private String cookie;
	private volatile Callable<?> action;
	private volatile Object result;
	private volatile Exception failure;

	/** @param pathsAndServlets a mapping path, then a servlet instance, for each servlet */
	public JettyTestContext(boolean sessionFilter, Object... pathsAndServlets) throws Exception {
		File resourceBase = Files.createTempDirectory("jetty-test").toFile();
		Files.write(new File(resourceBase, STRONG_NAME + ".gwt.rpc").toPath(), POLICY.getBytes(StandardCharsets.UTF_8));
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setResourceBase(resourceBase.getAbsolutePath());
		if (sessionFilter) {
			context.addFilter(JWSessionEnhancerFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		}
		for (int i = 0; i < pathsAndServlets.length; i += 2) {
			context.addServlet(new ServletHolder((Servlet) pathsAndServlets[i + 1]), (String) pathsAndServlets[i]);
		}
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest request, HttpServletResponse response) {
				try {
					result = action.call();
				} catch (Exception e) {
					failure = e;
				}
			}
		}), "/call");
		server.setHandler(context);
		try {
			server.start();
		} catch (Exception e) {
			server.stop();
			throw e;
		}
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	public void stop() throws Exception {
		server.stop();
	}

	/** Forgets the session cookie, as a new browser would. */
	public void newSession() {
		cookie = null;
	}

	public Response send(String path, String body, String... requestHeaders) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		Map<String, String> all = new HashMap<String, String>(headers);
		for (int i = 0; i < requestHeaders.length; i += 2) {
			all.put(requestHeaders[i], requestHeaders[i + 1]);
		}
		if (cookie != null) {
			all.put("Cookie", cookie);
		}
		for (Map.Entry<String, String> header : all.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		int status = connection.getResponseCode();
		String setCookie = connection.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			cookie = setCookie.split(";")[0];
		}
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		return new Response(status, in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8));
	}

	/** A GWT RPC call of a service method whose parameters are String or long. */
	public Response rpc(String path, Class<?> service, String method, Object... args) throws Exception {
		List<String> strings = new ArrayList<String>(Arrays.asList(base, STRONG_NAME, service.getName(), method));
		StringBuilder types = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (Object arg : args) {
			boolean isLong = arg instanceof Long;
			types.append(index(strings, isLong ? "J" : "java.lang.String")).append('|');
			values.append(isLong ? Base64Utils.toBase64((Long) arg) : String.valueOf(index(strings, (String) arg))).append('|');
		}
		String payload = "7|0|" + strings.size() + "|" + String.join("|", strings) + "|1|2|3|4|" + args.length + "|" + types + values;
		return send(path, payload, "Content-Type", "text/x-gwt-rpc; charset=utf-8", "X-GWT-Permutation", STRONG_NAME);
	}

	private static int index(List<String> strings, String text) {
		if (!strings.contains(text)) {
			strings.add(text);
		}
		return strings.indexOf(text) + 1;
	}

	/** Runs the action inside a request of the current session and gives its result. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T call(Callable<T> call) throws Exception {
		action = call;
		result = null;
		failure = null;
		send("call", "");
		if (failure != null) {
			throw failure;
		}
		return (T) result;
	}

	/** The registry of crud service types of WebCrudServiceImpl, which tests restore when done. */
	@SuppressWarnings("unchecked")
	public static Map<Class<?>, Object> crudServiceTypes() throws Exception {
		Field field = WebCrudServiceImpl.class.getDeclaredField("defaultCrudServiceTypes");
		field.setAccessible(true);
		return (Map<Class<?>, Object>) field.get(null);
	}
}
