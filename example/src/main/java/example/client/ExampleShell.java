/*
 * Runs the example's browser entry point and acts as the framework's shell. On load it asks the
 * server for the logged user and shows either a login form or the user bar, menu and module area.
 * After authentication it loads the UI profile map and the menu, then opens the module named by
 * the current history token. Menu links and back/forward navigation change the token, which opens
 * a module through the same path. The shell also answers the framework's questions about profiles,
 * visibility and audits, and keeps the audit id of the module opened last.
 */
package example.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolfgwt.client.Application;
import it.galderex.jwolfgwt.client.IShell;
import it.galderex.jwolfgwt.client.ModuleFactory;
import it.galderex.jwolfgwt.client.ModuleInfo;
import it.galderex.jwolfgwt.client.ui.modules.IModule;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.client.utils.MD5;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.shared.service.IWebAuditService;
import it.galderex.jwolfgwt.shared.service.IWebAuditServiceAsync;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;
import it.galderex.jwolfgwt.shared.service.IWebCrudServiceAsync;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;
import it.galderex.jwolfgwt.shared.service.IWebLoginServiceAsync;

import java.util.HashMap;
import java.util.Map;

/** The example's shell: login, the logged user with logout, the menu, and the open module. */
public class ExampleShell implements EntryPoint, IShell {

	/**
	 * Async proxies made by GWT.create. Each RPC answer arrives later in a JWAsyncCallback, whose
	 * failure routing ClientGwtTest checks.
	 */
	static final IWebLoginServiceAsync LOGIN = GWT.create(IWebLoginService.class);
	static final IWebCrudServiceAsync<MenuItem> MENU = GWT.create(IWebCrudService.class);
	static final IWebAuditServiceAsync AUDIT = GWT.create(IWebAuditService.class);

	private final ModuleFactory moduleFactory = new ExampleModuleFactory();
	private final FlowPanel top = new FlowPanel();
	private final FlowPanel menu = new FlowPanel();
	private final SimplePanel content = new SimplePanel();
	private final Label message = new Label();
	/**
	 * Starts empty, so profile lookups before login return null, which getUiVisibility treats as
	 * visible. The server's map replaces it whole after each login.
	 */
	private Map<String, UiProfile> uiProfileMap = new HashMap<String, UiProfile>();
	/**
	 * Zero until RowsModule.initModule stores its own audit id here. ClientGwtTest's expected
	 * audit call shows the module factory sending this value as the parent id of the open audit.
	 */
	private long currentModuleAuditId;

	@Override
	public void onModuleLoad() {
		// Registered before any RPC is made, so failure routing in JWAsyncCallback can reach this
		// shell.
		Application.setShell(this);
		RootPanel.get().add(top);
		RootPanel.get().add(message);
		RootPanel.get().add(menu);
		RootPanel.get().add(content);
		// Every token change, from a clicked menu anchor or from browser navigation, opens the
		// module it names. Tokens that name no module are ignored in openModule.
		History.addValueChangeHandler(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				openModule(event.getValue());
			}
		});
		// A null user means there is no session, so the login form is shown. Otherwise the
		// existing session skips the form.
		LOGIN.getLoggedUser(new JWAsyncCallback<User>() {
			@Override
			public void onSuccess(User user) {
				if (user == null) {
					showLogin();
				} else {
					onAuthenticationSuccess(user);
				}
			}
		});
	}

	private void showLogin() {
		top.clear();
		menu.clear();
		content.clear();
		// New boxes are built each time the form is shown, so text typed before a logout is not
		// kept.
		final TextBox user = new TextBox();
		final PasswordTextBox password = new PasswordTextBox();
		user.getElement().setId("user");
		password.getElement().setId("password");
		Button login = new Button("Login", (ClickEvent e) -> {
			// Clears an earlier failure message before the new attempt. A failed call goes through
			// JWAsyncCallback's routing, which can reach onAuthenticationFailure and set the
			// message again.
			message.setText("");
			LOGIN.login(user.getText(), password.getText(), new JWAsyncCallback<User>() {
				@Override
				public void onSuccess(User result) {
					onAuthenticationSuccess(result);
				}
			});
		});
		login.getElement().setId("login");
		top.add(new Label("User"));
		top.add(user);
		top.add(new Label("Password"));
		top.add(password);
		top.add(login);
	}

	@Override
	public void onAuthenticationSuccess(final User user) {
		// The profile map is fetched before the user bar is built. By the time the menu and module
		// are opened, getUiProfile answers from the new user's map.
		LOGIN.getUiProfileMap(new JWAsyncCallback<Map<String, UiProfile>>() {
			@Override
			public void onSuccess(Map<String, UiProfile> result) {
				uiProfileMap = result;
				top.clear();
				// MD5.md5 relies on an fh_md5 function on the window, which ClientGwtTest defines
				// the way a host page does.
				top.add(new Label("Logged user: " + user.getUserName() + " (MD5 " + MD5.md5(user.getUserName()) + ")"));
				// The token is cleared with false, which fires no history event, so no module
				// reopens. The next login then starts without a module.
				Button logout = new Button("Logout", (ClickEvent e) -> LOGIN.logout(new JWAsyncCallback<Void>() {
					@Override
					public void onSuccess(Void v) {
						History.newItem("", false);
						showLogin();
					}
				}));
				logout.getElement().setId("logout");
				top.add(logout);
				// The menu fetch and the module open run side by side. Passing the page's current
				// token reopens a module already named in the URL.
				loadMenu();
				openModule(History.getToken());
			}
		});
	}

	/**
	 * Rebuilds the whole menu from the fetched top-level items. Clearing inside the callback keeps
	 * the old menu visible until the answer arrives.
	 */
	private void loadMenu() {
		MENU.fetch(new FetchRequest(MenuItem.class.getName()), new JWAsyncCallback<FetchResult<MenuItem>>() {
			@Override
			public void onSuccess(FetchResult<MenuItem> result) {
				menu.clear();
				for (MenuItem item : result.getFetchedList()) {
					addMenuItem(item, "");
				}
			}
		});
	}

	/**
	 * Walks the item tree depth first, adding two non-breaking spaces of indent per level, so a
	 * grandchild gets four. Only the item with id "rows" becomes a link; its href is the
	 * RowsModule history token carrying a "from" parameter.
	 */
	private void addMenuItem(MenuItem item, String indent) {
		if ("rows".equals(item.getId())) {
			String token = new ModuleInfo(RowsModule.class).setCaption("Rows").addParameter("from", "menu").toHistoryToken();
			Anchor link = new Anchor(indent + item.getName(), "#" + token);
			link.getElement().setId("menu-rows");
			menu.add(link);
		} else {
			menu.add(new Label(indent + item.getName()));
		}
		for (MenuItem child : item.getItems()) {
			addMenuItem(child, indent + "\u00a0\u00a0");
		}
	}

	/** Opens the module that the history token names. */
	private void openModule(String token) {
		// A null info covers blank tokens and tokens with an unknown alias, as ClientGwtTest
		// checks.
		final ModuleInfo info = ModuleInfo.fromHistoryToken(token);
		if (info == null) {
			return;
		}
		moduleFactory.createModule(info.getModuleClass(), new JWAsyncCallback<IModule>() {
			@Override
			public void onSuccess(IModule module) {
				// The token's parameters go to the factory's initModule. The widget is placed only
				// after that succeeds, and it replaces any module shown before.
				moduleFactory.initModule(module, info.getParameters(), new JWAsyncCallback<IModule>() {
					@Override
					public void onSuccess(IModule result) {
						// The cast assumes each module is a Widget, as RowsModule is through
						// Composite.
						content.setWidget((Widget) result);
					}
				});
			}
		});
	}

	void setCurrentModuleAuditId(long auditId) {
		currentModuleAuditId = auditId;
	}

	@Override
	public void onAuthenticationFailure(Throwable caught) {
		showLogin();
		// A null message falls back to a generic prompt.
		message.setText(caught.getMessage() == null ? "Please log in" : caught.getMessage());
	}

	@Override
	public UiProfile getUiProfile(String moduleClassName) {
		return uiProfileMap.get(moduleClassName);
	}

	@Override
	public UiVisibility getUiVisibility(String moduleClassName) {
		UiProfile profile = getUiProfile(moduleClassName);
		// Modules with no profile count as visible.
		return profile == null ? UiVisibility.VISIBLE : profile.getVisibility();
	}

	@Override
	public Widget profileCanvas(Widget widget) {
		return widget;
	}

	@Override
	public ModuleFactory getModuleFactory() {
		return moduleFactory;
	}

	@Override
	public void reload() {
		Window.Location.reload();
	}

	@Override
	public void callAudit(String operationType, String targetTypeName, String targetId, long parentAuditId, AsyncCallback<Long> cb) {
		// The empty string fills the service's fourth argument. The other values pass through
		// unchanged, and the new audit id goes to cb.
		AUDIT.audit(operationType, targetTypeName, targetId, "", parentAuditId, cb);
	}

	@Override
	public long getCurrentModuleAuditId() {
		return currentModuleAuditId;
	}
}
