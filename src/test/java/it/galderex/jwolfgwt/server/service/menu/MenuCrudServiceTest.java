/*
 * Checks that the menu fetched through the web crud service depends on the logged user's UI
 * profile map and on the i18n bundle. Users and a test bundle are set in JWApplication, and
 * MenuItem is mapped to MenuCrudService. The crud and login services are then served through a
 * Jetty test context. One menu is fetched for alice and then for bob, and each result is turned
 * into a string by tree. The finally block puts the shared static settings back.
 */
package it.galderex.jwolfgwt.server.service.menu;

import static org.junit.Assert.assertEquals;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.service.ManagedServiceType;
import it.galderex.jwolf.service.authentication.RamLoginService;
import it.galderex.jwolf.service.i18n.I18nService;
import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.server.JettyTestContext;
import it.galderex.jwolfgwt.server.service.WebCrudServiceImpl;
import it.galderex.jwolfgwt.server.service.authentication.WebLoginServiceImpl;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MenuCrudServiceTest {

	/**
	 * Renders items as "id:name" joined by spaces, with a non-empty child list in brackets after
	 * its parent, recursively. For example, main with children orders and help gives
	 * "main:Main[orders:Ordini help:Help]". An empty list gives "", and any element that is not a
	 * MenuItem makes the cast throw.
	 */
	private static String tree(List<? extends Serializable> items) {
		StringBuilder text = new StringBuilder();
		for (Serializable element : items) {
			MenuItem item = (MenuItem) element;
			text.append(text.length() > 0 ? " " : "").append(item.getId()).append(':').append(item.getName());
			if (!item.getItems().isEmpty()) {
				text.append('[').append(tree(item.getItems())).append(']');
			}
		}
		return text.toString();
	}

	@Test
	public void menuOfLoggedUserDropsHiddenItemsAndTranslatesNames() throws Exception {
		Map<String, UiProfile> uiProfileMap = new HashMap<String, UiProfile>();
		// Only alice hides "reports". Bob gets a null map, which RamLoginService.getUiProfileMap
		// turns into an empty one, so nothing is hidden for him.
		uiProfileMap.put("reports", new UiProfile(UiVisibility.HIDDEN));
		uiProfileMap.put("help", new UiProfile(UiVisibility.VISIBLE));
		RamLoginService loginService = new RamLoginService();
		loginService.addUser("alice", "secret", uiProfileMap);
		loginService.addUser("bob", "secret", null);
		JWApplication.setLoginService(loginService);
		JWApplication.setI18nService(new I18nService("it.galderex.jwolfgwt.server.service.menu.menu_test"));
		// This copy is taken before the registration below, so the finally block can restore the
		// earlier entries.
		Map<Class<?>, Object> savedTypes = new HashMap<Class<?>, Object>(JettyTestContext.crudServiceTypes());
		WebCrudServiceImpl.addCrudServiceType(MenuItem.class, new ManagedServiceType<MenuCrudService, MenuItem>(MenuCrudService.class));
		final WebCrudServiceImpl crud = new WebCrudServiceImpl();
		JettyTestContext jetty = new JettyTestContext(true, "/crud", crud, "/login", new WebLoginServiceImpl());
		try {
			final MenuItem menu = new MenuItem("main", "Main", new MenuItem("orders", "Orders"),
					new MenuItem("reports", "Reports", new MenuItem("monthly", "Monthly")), new MenuItem("help", "Help"));
			jetty.rpc("login", IWebLoginService.class, "login", "alice", "secret");
			// The menu is added only here, during alice's session, and bob's fetch relies on it
			// still being stored.
			String aliceMenu = jetty.call(() -> {
				crud.add(new EditRequest<Serializable>(menu));
				return tree(crud.fetch(new FetchRequest(MenuItem.class.getName())).getFetchedList());
			});
			jetty.rpc("login", IWebLoginService.class, "login", "bob", "secret");
			String bobMenu = jetty.call(() -> tree(crud.fetch(new FetchRequest(MenuItem.class.getName())).getFetchedList()));
			// For alice, reports and its child monthly are gone. In both menus, orders is the only
			// name given a different text.
			assertEquals("main:Main[orders:Ordini help:Help]", aliceMenu);
			assertEquals("main:Main[orders:Ordini reports:Reports[monthly:Monthly] help:Help]", bobMenu);
		} finally {
			jetty.stop();
			JettyTestContext.crudServiceTypes().clear();
			JettyTestContext.crudServiceTypes().putAll(savedTypes);
			JWApplication.setI18nService(new I18nService());
			JWApplication.setLoginService(null);
		}
	}
}
