/*
 * Runs when the web application starts and fills the core framework's static configuration. It
 * sets up a login service with two users sharing one profile layout, the audit and message
 * services, and the crud service types. It then seeds seven rows and a three-level menu through
 * the same crud services the client calls.
 */
package example.server;

import example.shared.Row;
import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.extensions.ram.service.RamCrudService;
import it.galderex.jwolf.service.ManagedServiceType;
import it.galderex.jwolf.service.audit.RamAuditService;
import it.galderex.jwolf.service.authentication.HeaderPreAuthenticationService;
import it.galderex.jwolf.service.authentication.RamLoginService;
import it.galderex.jwolf.service.i18n.I18nService;
import it.galderex.jwolfgwt.server.service.WebCrudServiceImpl;
import it.galderex.jwolfgwt.server.service.menu.MenuCrudService;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Configures the core framework's services for the example: two users, the crud services, a few
 * rows and a small menu in memory.
 */
public class ExampleSetupListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent event) {
		// "reports" is hidden for both users; the rows module is profiled, so its open is audited
		Map<String, UiProfile> profile = new HashMap<String, UiProfile>();
		profile.put("reports", new UiProfile(UiVisibility.HIDDEN));
		profile.put("example.client.RowsModule", new UiProfile(UiVisibility.VISIBLE));
		RamLoginService loginService = new RamLoginService();
		loginService.addUser("anna", "anna1", profile);
		// The second user gets its own copy of the map instead of sharing the first user's map
		// instance.
		loginService.addUser("marco", "marco1", new HashMap<String, UiProfile>(profile));
		String header = event.getServletContext().getInitParameter("preauthentication_header");
		// A missing or blank init parameter leaves pre-authentication off; the header name is
		// trimmed before use.
		if (header != null && !header.trim().isEmpty()) {
			loginService.setPreAuthenticationService(new HeaderPreAuthenticationService(header.trim(), loginService));
		}
		JWApplication.setLoginService(loginService);
		JWApplication.setAuditService(new RamAuditService());
		JWApplication.setI18nService(new I18nService("example.messages"));

		ManagedServiceType<RamCrudService, Object> ramType = new ManagedServiceType<RamCrudService, Object>(RamCrudService.class);
		ManagedServiceType<MenuCrudService, MenuItem> menuType = new ManagedServiceType<MenuCrudService, MenuItem>(MenuCrudService.class);
		// RamCrudService is set as the default type, and MenuItem alone is given MenuCrudService.
		WebCrudServiceImpl.configureDefaultCrudServiceType(ramType);
		WebCrudServiceImpl.addCrudServiceType(MenuItem.class, menuType);

		// The rows are created through the same service the client's fetches for Row go to.
		RamCrudService rows = JWApplication.getCrudService(ramType, Row.class);
		String[] texts = { "Città di Roma", "Milano", "Napoli", "Torino", "Palermo", "Genova", "Bologna" };
		for (int i = 0; i < texts.length; i++) {
			// Ids run 1 to 7 in the order of texts, and amounts grow by 1000.5 per row, so the
			// third row is id 3, Napoli, 3001.5. Calendar months count from zero, so each row's
			// date is one month after the previous row's.
			rows.create(new Row(i + 1, texts[i], 1000.5 * (i + 1), new GregorianCalendar(2026, i, 10).getTime()), null);
		}
		// The tree is main with children rows and reports, and reports has the child yearly. The
		// client's addMenuItem turns only the rows item into a link.
		JWApplication.getCrudService(menuType, MenuItem.class).create(new MenuItem("main", "Main",
				new MenuItem("rows", "Rows"), new MenuItem("reports", "Reports", new MenuItem("yearly", "Yearly"))), null);
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
	}
}
