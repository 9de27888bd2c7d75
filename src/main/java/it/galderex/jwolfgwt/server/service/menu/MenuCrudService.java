/*
 * Reads menu items from the in-memory store and returns a copy tailored to the logged-in user.
 * Each item is deep-copied by serialization, then profileMenu walks the copies recursively,
 * dropping HIDDEN items together with their subtrees and replacing names with translations. The
 * user's profile map comes from the login service, and an authentication failure is rethrown as a
 * ServiceException.
 */
package it.galderex.jwolfgwt.server.service.menu;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.exception.AuthenticationException;
import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolf.extensions.ram.service.RamCrudService;
import it.galderex.jwolf.service.i18n.I18nConstants;
import it.galderex.jwolf.utils.criteria.Criterion;
import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolf.utils.criteria.Sorting;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SerializationUtils;

public class MenuCrudService extends RamCrudService {

	/**
	 * Items with no entry in the profile map count as VISIBLE. The method changes the items it is
	 * given, by replacing child lists and names, so it must only receive copies. A hidden parent
	 * is skipped whole, so its children are never visited.
	 */
	private void profileMenu(List<MenuItem> input, List<MenuItem> output, Map<String, UiProfile> uiProfileMap) {
		for (MenuItem menuItem : input) {
			String id = menuItem.getId();
			UiProfile uiProfile = uiProfileMap.get(id);
			UiVisibility visibility = UiVisibility.VISIBLE;
			if (uiProfile != null) {
				visibility = uiProfile.getVisibility();
			}

			if (visibility != UiVisibility.HIDDEN) {
				List<MenuItem> items = menuItem.getItems();
				// Only a non-empty child list is swapped for its filtered copy, which may itself
				// end up empty if every child is hidden.
				if (!items.isEmpty()) {
					List<MenuItem> outputChildren = new LinkedList<MenuItem>();
					profileMenu(items, outputChildren, uiProfileMap);
					menuItem.setItems(outputChildren);
				}
				// Translate the name when a translation exists
				String i18nName = JWApplication.getI18nService().format(true, I18nConstants.getCode(menuItem.getId()), new Object[0]);
				if (!i18nName.equalsIgnoreCase(menuItem.getId())) {
					menuItem.setName(i18nName);
				}
				output.add(menuItem);
			}
		}
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected List<Object> internalRead(List<Criterion> criterions, Pagination pagination, Sorting<Object> sorting) {
		List<MenuItem> output = new LinkedList<MenuItem>();
		try {
			// The raw cast assumes the store holds only MenuItem objects.
			List<MenuItem> list = (List) super.internalRead(criterions, pagination, sorting);
			List<MenuItem> cloneList = new ArrayList<MenuItem>();
			for (MenuItem obj : list) {
				// Work on a copy of the menu because profiling modifies it
				cloneList.add((MenuItem) SerializationUtils.clone(obj));
			}
			// getUiProfileMap is the call that can throw AuthenticationException, and only its
			// message is carried into the ServiceException.
			profileMenu(cloneList, output, JWApplication.getLoginService().getUiProfileMap());
			return (List) output;
		} catch (AuthenticationException e) {
			throw new ServiceException(e.getMessage());
		}
	}
}
