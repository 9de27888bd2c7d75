/*
 * Tests the framework's client helpers inside a GWT-compiled page. It covers module creation and
 * auditing through a ModuleFactory, history tokens, JWAsyncCallback failure routing, cookies and
 * URLs, formatting and message helpers, the MD5 bridge, and the types the RPC proxies can
 * serialize. gwtSetUp installs a new TestShell and replaces the window's alert before each test,
 * so tests can read both what the shell received and what was alerted. TestShell and its factory
 * answer every callback at once, so results can be checked right after each call.
 */
package it.galderex.jwolfgwt.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.TextResource;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamFactory;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;
import com.google.gwt.user.client.rpc.StatusCodeException;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.exception.AuthenticationException;
import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolf.service.authentication.Credentials;
import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolfgwt.client.exception.ForeignKeyException;
import it.galderex.jwolfgwt.client.exception.JWWrapperException;
import it.galderex.jwolfgwt.client.ui.modules.IAuditableModule;
import it.galderex.jwolfgwt.client.ui.modules.IModule;
import it.galderex.jwolfgwt.client.utils.ClientHelper;
import it.galderex.jwolfgwt.client.utils.DateUtils;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.client.utils.MD5;
import it.galderex.jwolfgwt.client.utils.NumUtils;
import it.galderex.jwolfgwt.client.utils.datasource.ClientCriterion;
import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.shared.export.ExportField;
import it.galderex.jwolfgwt.shared.export.ExportFormat;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;
import it.galderex.jwolfgwt.shared.service.IWebAuditService;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The client jobs, compiled by GWT and run in HtmlUnit: one compile for the whole class. */
public class ClientGwtTest extends GWTTestCase {

	/**
	 * The binary name, with "$" before TestModule because the class is nested; tokens, audit calls
	 * and ids below are built from it.
	 */
	private static final String TEST_MODULE = TestModule.class.getName();

	private TestShell shell;

	@Override
	public String getModuleName() {
		// The GWT module descriptor this test class is compiled against.
		return "it.galderex.jwolfgwt.JWolfGWTTest";
	}

	@Override
	protected void gwtSetUp() {
		// A new shell for each test, so no profile, failure or recorded call carries over.
		shell = new TestShell();
		Application.setShell(shell);
		// Recreates the captured alert array as well, so each test starts with no alerts.
		captureAlerts();
	}

	/**
	 * A null profile means no audit: the module is initialized with the very same map and no audit
	 * call is made. With a profile, the audit carries open_module, the class name, the parameters'
	 * text and the current audit id 7 as parent, and initModule already sees the returned id 42. A
	 * failing audit reaches onFailure with no module, and a class the factory does not know fails
	 * with IllegalArgumentException.
	 */
	public void testModuleFactoryAuditsOnlyProfiledModules() {
		Map<Object, Object> parameters = new HashMap<Object, Object>();
		parameters.put("k", "v");

		Result plain = create(TestModule.class, parameters);
		assertSame(parameters, ((TestModule) plain.module).initParameters);
		assertNull(shell.auditCall);

		shell.profile = new UiProfile();
		Result audited = create(TestModule.class, parameters);
		assertEquals("open_module " + TEST_MODULE + " {k=v} 7", shell.auditCall);
		assertEquals(42, ((TestModule) audited.module).auditIdAtInit);

		shell.auditFailure = new RuntimeException("audit down");
		Result auditFailed = create(TestModule.class, parameters);
		assertSame(shell.auditFailure, auditFailed.failure);
		assertNull(auditFailed.module);

		assertTrue(create(IModule.class, parameters).failure instanceof IllegalArgumentException);
	}

	/**
	 * Every ModuleInfo field must survive toHistoryToken and fromHistoryToken, including a value
	 * with spaces, "/", "=", "+" and "%", and an empty value. The Integer-keyed parameter is
	 * dropped, which leaves two.
	 */
	public void testModuleInfoHistoryTokenRoundTrip() {
		ModuleInfo info = new ModuleInfo(TestModule.class).setInstanceName("one").setCaption("Orders / 2024")
				.setIcon("save.png").setUri("orders/list?a=1").setAllowMultiple(true).setCanClose(false)
				.addParameter("text", "a b/c=d+e%").addParameter("empty", "").addParameter(Integer.valueOf(1), "not a String key");
		ModuleInfo back = ModuleInfo.fromHistoryToken(info.toHistoryToken());
		assertEquals(TEST_MODULE, back.getModuleClass());
		assertEquals("one|Orders / 2024|save.png|orders/list?a=1|true|false", back.getInstanceName() + "|" + back.getCaption()
				+ "|" + back.getIcon() + "|" + back.getUri() + "|" + back.getAllowMultiple() + "|" + back.getCanClose());
		assertEquals("a b/c=d+e%", back.getParameters().get("text"));
		assertEquals("", back.getParameters().get("empty"));
		assertEquals(2, back.getParameters().size());
		// The id is "T", then the class name with dots turned into underscores, then "_" and the
		// instance name, here Tit_galderex_jwolfgwt_client_ClientGwtTest$TestModule_one.
		assertEquals("T" + TEST_MODULE.replace('.', '_') + "_one", info.getId());

		// Blank tokens and tokens with an alias the factory does not know give null, which
		// ExampleShell.openModule treats as nothing to open.
		assertNull(ModuleInfo.fromHistoryToken(" "));
		assertNull(ModuleInfo.fromHistoryToken("unknown/mi_in=one"));
	}

	/**
	 * Status 0, status 401 and AuthenticationException must each reach the shell as the same
	 * object. The other failures only alert: 12029 and 12007 give the connection-lost text, a 500
	 * gives its own message, and any other exception gives its class and message joined by <br />.
	 */
	public void testAsyncCallbackRoutesFailures() {
		JWAsyncCallback<Void> callback = new JWAsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
			}
		};
		for (Throwable caught : new Throwable[] { new StatusCodeException(0, ""), new StatusCodeException(401, ""),
				new AuthenticationException("expired") }) {
			callback.onFailure(caught);
			assertSame(caught, shell.authenticationFailure);
		}
		// Cleared so the last assertion proves that none of the later failures reached the shell.
		shell.authenticationFailure = null;
		StatusCodeException serverError = new StatusCodeException(500, "boom");
		callback.onFailure(new StatusCodeException(12029, ""));
		callback.onFailure(new StatusCodeException(12007, ""));
		callback.onFailure(serverError);
		callback.onFailure(new Exception("checked"));
		assertEquals(Arrays.asList(ClientHelper.T.errorConnectionLost(), ClientHelper.T.errorConnectionLost(),
				serverError.getMessage(), "An error occured calling the service: java.lang.Exception<br />checked"),
				Arrays.asList(alerts().split("\n")));
		assertNull(shell.authenticationFailure);
	}

	/**
	 * The loop builds exactly 4500 characters, more than one cookie holds, and the cookie named
	 * jwtest1 must hold 2000 of them. Writing a short value afterwards must read back only that
	 * value.
	 */
	public void testClientHelper() {
		StringBuilder longValue = new StringBuilder();
		while (longValue.length() < 4500)
			longValue.append("0123456789");
		ClientHelper.setCookie("jwtest", longValue.toString(), null);
		assertEquals(longValue.toString(), ClientHelper.getCookie("jwtest"));
		assertEquals(2000, Cookies.getCookie("jwtest1").length());
		ClientHelper.setCookie("jwtest", "short", null);
		assertEquals("short", ClientHelper.getCookie("jwtest"));

		// The module base URL plus the servlet path, with noMimeType taken from the last argument
		// and the file name form-encoded, so a space becomes "+".
		assertEquals(GWT.getModuleBaseURL() + "jwolfgwt_export?exportFileId=f1&noMimeType=true&exportFileName=My+report",
				ClientHelper.createExportUrl("f1", "My report", true));

		// false gives unpadded keys 1 to 12, and true gives two-digit keys such as "09"; the names
		// are English.
		LinkedHashMap<String, String> months = ClientHelper.createMonthsMap(false);
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12]", months.keySet().toString());
		assertEquals("January", months.get("1"));
		assertEquals("December", ClientHelper.createMonthsMap(true).get("12"));
		assertEquals("September", ClientHelper.createMonthsMap(true).get("09"));

		// Only the last extension is removed, and a name made only of a leading-dot extension
		// stays whole.
		assertEquals("a.tar", ClientHelper.removeFileExtension("a.tar.gz"));
		assertEquals(".profile", ClientHelper.removeFileExtension(".profile"));
		// The simple name keeps the outer class and "$" for a nested class.
		assertEquals("ClientGwtTest$TestModule", ClientHelper.getSimpleName(TestModule.class));

		Widget canvas = new Label();
		// The id is stored on the widget and read back; a widget never given one gives null.
		ClientHelper.setProfilationID(canvas, "orders.grid");
		assertEquals("orders.grid", ClientHelper.getProfilationID(canvas));
		assertNull(ClientHelper.getProfilationID(new Label()));
	}

	/**
	 * Day numbers start at 1 for Sunday, and longListFromString trims spaces around each piece.
	 * arrotonda rounds halves up, so 1.25 to one decimal is 1.3 and 2.5f to none is 3.0.
	 */
	public void testDateNumMessagesAndMd5() {
		assertEquals("Sunday Monday Saturday", DateUtils.getDayOfWeek(1) + " " + DateUtils.getDayOfWeek(2) + " "
				+ DateUtils.getDayOfWeek(7));
		assertEquals(Arrays.asList(1L, 22L, 333L), NumUtils.longListFromString("1, 22 ,333", ","));
		assertEquals(1.3, NumUtils.arrotonda(1.25, 1), 1e-9);
		assertEquals(3.0f, NumUtils.arrotonda(2.5f, 0), 1e-6f);

		// Each message fills its argument into the English text.
		assertEquals("Search for bob", ClientHelper.T.searchFor("bob"));
		assertEquals("This field can't be equal to x", ClientHelper.T.errorFieldEq("x"));
		assertEquals("Error!!! Field not found in the datasource users: name. It is required!!",
				ClientHelper.T.errorInvalidDatasourceField("users", "name"));
		assertEquals("Unable to initialize the control: m", ClientHelper.T.crudLookupError("m"));

		// What a host page does (see README): load the webjar's script, then name its md5 fh_md5.
		ScriptInjector.fromString(((Md5Script) GWT.create(Md5Script.class)).md5().getText())
				.setWindow(ScriptInjector.TOP_WINDOW).inject();
		// MD5.md5 reads fh_md5 from the window, so the injected script's md5 is aliased under that
		// name before the digest is compared.
		defineFhMd5();
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
	}

	/**
	 * Writing an object to an RPC proxy's stream throws SerializationException when the type is
	 * outside that service's serialization policy. Each write therefore checks that the crud
	 * service can carry the type, while the login stream is checked only with Credentials.
	 */
	public void testRpcServicesSerializeTheirTypes() throws SerializationException {
		// The audit proxy is only created, never written to.
		assertNotNull(GWT.create(IWebAuditService.class));
		SerializationStreamWriter login = ((SerializationStreamFactory) GWT.create(IWebLoginService.class))
				.createStreamWriter();
		SerializationStreamWriter crud = ((SerializationStreamFactory) GWT.create(IWebCrudService.class))
				.createStreamWriter();

		FetchRequest fetch = new FetchRequest(User.class.getName());
		fetch.setCriterion(new ClientCriterion(ClientCriterion.Operator.OR,
				new ClientCriterion("userName", ClientCriterion.Operator.EQUALS, "bob")));
		fetch.setPagination(new Pagination(0, 10));
		ExportProperties export = new ExportProperties();
		export.setExportFormat(ExportFormat.PDF);
		export.setPageSize(PageSize.A4);
		export.setPageOrientation(PageOrientation.LANDSCAPE);
		export.setExportFields(Arrays.asList(new ExportField()));
		MenuItem menu = new MenuItem("root", "Root", new MenuItem("child", "Child"));
		for (Object value : new Object[] { fetch, new FetchResult<User>(), new EditRequest<User>(new User("bob")),
				new GetByIdRequest(User.class.getName(), Long.valueOf(1)), export, menu,
				new UiProfile(UiVisibility.HIDDEN), new Credentials("bob", "pw"), new AuthenticationException("a"),
				new ServiceException("s"), new ForeignKeyException("f"), new JWWrapperException(new Exception("w")) })
			crud.writeObject(value);
		// The login service only sends Credentials (and Strings) to the server.
		login.writeObject(new Credentials("bob", "pw"));
		// The stream text names the written classes, which shows the writes reached each stream.
		assertTrue(crud.toString().contains(FetchRequest.class.getName()));
		assertTrue(login.toString().contains(Credentials.class.getName()));
	}

	/** The js-md5 WebJar's script, read from the test classpath. */
	interface Md5Script extends ClientBundle {
		/**
		 * Read from the test classpath as text when GWT compiles the test.
		 */
		@Source("META-INF/resources/webjars/js-md5/0.7.3/build/md5.min.js")
		TextResource md5();
	}

	/**
	 * Aliases the window's md5 function, defined by the injected script, under the name fh_md5.
	 */
	private static native void defineFhMd5() /*-{
		$wnd.fh_md5 = $wnd.md5;
	}-*/;

	/** Replaces the browser alert so the test can read what ClientHelper showed. */
	private static native void captureAlerts() /*-{
		$wnd.alerts = [];
		$wnd.alert = function(message) { $wnd.alerts.push(message); };
	}-*/;

	/**
	 * Joins the captured alerts with newlines so the test can split them again; a message holding
	 * its own newline would split in two.
	 */
	private static native String alerts() /*-{
		return $wnd.alerts.join("\n");
	}-*/;

	/**
	 * Runs createAndInitModule with a new Result. Because TestShell and its factory call back at
	 * once, the Result is filled by the time this returns.
	 */
	private Result create(Class<? extends IModule> moduleClass, Map<Object, Object> parameters) {
		Result result = new Result();
		shell.getModuleFactory().createAndInitModule(moduleClass, parameters, result);
		return result;
	}

	/**
	 * Records whichever callback ran; the other field stays null.
	 */
	static class Result implements AsyncCallback<IModule> {
		IModule module;
		Throwable failure;

		public void onSuccess(IModule module) {
			this.module = module;
		}

		public void onFailure(Throwable failure) {
			this.failure = failure;
		}
	}

	/**
	 * Records the parameters and the audit id seen at initModule; -1 means initModule never ran.
	 */
	static class TestModule implements IAuditableModule {
		long auditId;
		long auditIdAtInit = -1;
		Map<Object, Object> initParameters;

		public void initModule(Map<Object, Object> initParameters) {
			this.initParameters = initParameters;
			this.auditIdAtInit = auditId;
		}

		public void refreshModule(Map<Object, Object> refreshParameters) {
		}

		public void setAuditId(long auditId) {
			this.auditId = auditId;
		}

		public long getAuditId() {
			return auditId;
		}
	}

	/** Knows one module, alias "tm"; the shell answers audits with id 42 or the failure set. */
	static class TestShell implements IShell {
		/**
		 * Null makes every module unprofiled. Any profile makes every class profiled, because
		 * getUiProfile ignores the class name.
		 */
		UiProfile profile;
		Throwable auditFailure;
		Throwable authenticationFailure;
		/**
		 * The last audit call: operation, target type, target id and parent id joined by spaces.
		 */
		String auditCall;
		/**
		 * Knows only TestModule; any other class name fails with an IllegalArgumentException
		 * carrying that name.
		 */
		final ModuleFactory moduleFactory = new ModuleFactory() {
			public void createModule(String moduleClassName, AsyncCallback<IModule> cb) {
				if (TEST_MODULE.equals(moduleClassName))
					cb.onSuccess(new TestModule());
				else
					cb.onFailure(new IllegalArgumentException(moduleClassName));
			}

			public String getModuleNameFromClass(String moduleClassName) {
				return TEST_MODULE.equals(moduleClassName) ? "tm" : null;
			}

			public String getModuleClassFromName(String moduleName) {
				return "tm".equals(moduleName) ? TEST_MODULE : null;
			}
		};

		public void callAudit(String operationType, String targetTypeName, String targetId, long parentAuditId,
				AsyncCallback<Long> cb) {
			auditCall = operationType + " " + targetTypeName + " " + targetId + " " + parentAuditId;
			// A set auditFailure fails every audit; otherwise each audit returns id 42.
			if (auditFailure != null)
				cb.onFailure(auditFailure);
			else
				cb.onSuccess(Long.valueOf(42));
		}

		public long getCurrentModuleAuditId() {
			// A fixed current audit id, which appears as the parent in auditCall.
			return 7;
		}

		public UiProfile getUiProfile(String moduleClassName) {
			return profile;
		}

		public void onAuthenticationFailure(Throwable caught) {
			authenticationFailure = caught;
		}

		public ModuleFactory getModuleFactory() {
			return moduleFactory;
		}

		public void onAuthenticationSuccess(User user) {
		}

		public UiVisibility getUiVisibility(String moduleClassName) {
			return null;
		}

		public Widget profileCanvas(Widget widget) {
			return widget;
		}

		public void reload() {
		}
	}
}
