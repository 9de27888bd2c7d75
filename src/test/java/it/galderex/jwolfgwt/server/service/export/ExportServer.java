package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.extensions.ram.service.RamCrudService;
import it.galderex.jwolf.service.ManagedServiceType;
import it.galderex.jwolf.web.servlet.JWSessionEnhancerFilter;
import it.galderex.jwolfgwt.client.utils.UrlFile;
import it.galderex.jwolfgwt.server.service.ExportServlet;
import it.galderex.jwolfgwt.server.service.WebCrudServiceImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Blob;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;

import javax.servlet.DispatcherType;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/** Jetty on 127.0.0.1 with the crud and export servlets, temp download and templates folders. */
public class ExportServer extends ExternalResource {

	/**
	 * Not a rule of its own, so before creates it and after deletes it by hand.
	 */
	public final TemporaryFolder temp = new TemporaryFolder();
	public File downloads, templates;
	public WebCrudServiceImpl crud;
	private Server server;

	@Override
	protected void before() throws Throwable {
		temp.create();
		downloads = temp.newFolder("download");
		templates = temp.newFolder("templates");
		// Set before the server starts, so the crud servlet created during start uses the RAM crud
		// service.
		WebCrudServiceImpl.configureDefaultCrudServiceType(new ManagedServiceType<RamCrudService, Object>(RamCrudService.class));
		// Port 0 lets the system pick a free port; get reads the real one back from the connector.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// The tests look for exports and templates in these folders, so the servlets are pointed
		// at the temporary ones.
		context.setInitParameter("download_folder", downloads.getAbsolutePath());
		context.setInitParameter("templates_folder", templates.getAbsolutePath());
		context.addFilter(JWSessionEnhancerFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		ServletHolder crudHolder = context.addServlet(WebCrudServiceImpl.class, "/crud");
		// A positive init order makes Jetty create the servlet during start, so getServlet below
		// returns the live instance that handles /crud.
		crudHolder.setInitOrder(1);
		context.addServlet(ExportServlet.class, "/export");
		server.setHandler(context);
		server.start();
		crud = (WebCrudServiceImpl) crudHolder.getServlet();
	}

	@Override
	protected void after() {
		try {
			server.stop();
		} catch (Exception e) {
			// after cannot throw checked exceptions, so a stop failure is rethrown unchecked; the
			// folders are then not deleted.
			throw new IllegalStateException(e);
		}
		temp.delete();
	}

	/** GET /export?query; the connection, already answered. */
	public HttpURLConnection get(String query) throws IOException {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/export?" + query).openConnection();
		// Reading the status sends the request and waits for the answer, so callers can check a
		// 404 without touching the body.
		connection.getResponseCode();
		return connection;
	}

	/**
	 * Reads the whole body and closes the stream; for an error status HttpURLConnection throws on
	 * getInputStream instead.
	 */
	public static byte[] body(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		try {
			return IOUtils.toByteArray(in);
		} finally {
			in.close();
		}
	}

	/**
	 * The guard keeps a second call from creating the rows again, so counts such as sixty cities
	 * hold across test classes in one JVM.
	 */
	private static boolean sampleAdded;

	/** Regions 1 Umbria and 2 Lazio; city 1 Città with every field, cities 2 to 60 with nulls. */
	public static synchronized void addSample() {
		if (!sampleAdded) {
			sampleAdded = true;
			add(new Region(1, "Umbria"));
			add(new Region(2, "Lazio"));
			// The one full city: founded 1 March 2020 at local midnight, area 1234.5, population
			// 999, region 1, kind "C"; its note stays null.
			add(new City(1, "Città", new GregorianCalendar(2020, Calendar.MARCH, 1).getTime(), 1234.5, 999, 1, "C"));
			for (int i = 2; i <= 60; i++) {
				// Cities 2 to 60 have no date or area, population equal to their number, region 2
				// and kind "P", so sorting by population descending puts Paese 2 last.
				add(new City(i, "Paese " + i, null, null, i, 2, "P"));
			}
		}
	}

	public static void add(Object element) {
		// Each element is created through the RAM crud service for its own class, so cities,
		// regions and attachments are stored apart.
		JWApplication.getCrudService(new ManagedServiceType<RamCrudService, Object>(RamCrudService.class), element.getClass()).create(element, null);
	}

	@SuppressWarnings("serial")
	public static class City implements Serializable {
		private Long id;
		private Integer regionId;
		private String name, kind, note;
		private Date founded;
		private Double area;
		private Integer population;

		public City(long id, String name, Date founded, Double area, Integer population, int regionId, String kind) {
			this.id = id; this.name = name; this.founded = founded; this.area = area;
			this.population = population; this.regionId = regionId; this.kind = kind;
		}
		public Long getId() { return id; }
		public String getName() { return name; }
		public Date getFounded() { return founded; }
		public Double getArea() { return area; }
		public Integer getPopulation() { return population; }
		public Integer getRegionId() { return regionId; }
		public String getKind() { return kind; }
		public String getNote() { return note; }
	}

	@SuppressWarnings("serial")
	public static class Region implements Serializable {
		private Integer code;
		private String label;

		public Region(int code, String label) { this.code = code; this.label = label; }
		public Integer getCode() { return code; }
		public String getLabel() { return label; }
	}

	@SuppressWarnings("serial")
	public static class Attachment implements Serializable {
		private Long id;
		private String text, empty;
		private Blob blob;
		private UrlFile url;

		public Attachment(long id, String text, Blob blob, UrlFile url) { this.id = id; this.text = text; this.blob = blob; this.url = url; }
		public Long getId() { return id; }
		public String getText() { return text; }
		public Blob getBlob() { return blob; }
		public UrlFile getUrl() { return url; }
		public String getEmpty() { return empty; }
	}
}
