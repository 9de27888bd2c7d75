/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.extensions.ram.service;

import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolf.service.crud.AbstractCrudService;
import it.galderex.jwolf.utils.criteria.Criterion;
import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolf.utils.criteria.Sorting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Keeps the objects of each entity class in memory for the life of the application. Objects are
 * told apart by their "id" property.
 */
public class RamCrudService extends AbstractCrudService<Object> {

	private static final Map<Class<?>, List<Object>> STORE = new HashMap<Class<?>, List<Object>>();

	/** The stored objects of the entity class, in insertion order. */
	protected List<Object> store() {
		synchronized (STORE) {
			List<Object> list = STORE.get(entityClass);
			if (list == null) {
				list = new ArrayList<Object>();
				STORE.put(entityClass, list);
			}
			return list;
		}
	}

	@Override
	protected List<Object> internalRead(List<Criterion> criterions, Pagination pagination, Sorting<Object> sorting) {
		List<Object> result = new ArrayList<Object>();
		synchronized (STORE) {
			for (Object element : store()) {
				boolean matches = true;
				for (Criterion criterion : criterions) {
					matches = matches && criterion.matches(element);
				}
				if (matches) {
					result.add(element);
				}
			}
		}
		if (sorting != null) {
			sorting.sort(result);
		}
		if (pagination != null) {
			pagination.setTotalSize(result.size());
			int from = Math.min(Math.max(pagination.getStartFrom(), 0), result.size());
			int to = pagination.getSize() > 0 ? Math.min(from + pagination.getSize(), result.size()) : result.size();
			result = new ArrayList<Object>(result.subList(from, to));
		}
		return result;
	}

	@Override
	public Object readOne(Object id) {
		synchronized (STORE) {
			for (Object element : store()) {
				if (id != null && id.equals(idOf(element))) {
					return element;
				}
			}
		}
		return null;
	}

	@Override
	public void create(Object element, String[] fieldNames) {
		synchronized (STORE) {
			store().add(element);
		}
	}

	@Override
	public void update(Object element, String[] fieldNames) {
		synchronized (STORE) {
			List<Object> list = store();
			Object id = idOf(element);
			for (int i = 0; i < list.size(); i++) {
				if (id != null && id.equals(idOf(list.get(i)))) {
					if (fieldNames == null || fieldNames.length == 0) {
						list.set(i, element);
					} else {
						for (String field : fieldNames) {
							try {
								PropertyUtils.setProperty(list.get(i), field, PropertyUtils.getProperty(element, field));
							} catch (Exception e) {
								throw new ServiceException("Unable to update the field " + field + ": " + e);
							}
						}
					}
					return;
				}
			}
		}
		throw new ServiceException("No object with id " + idOf(element));
	}

	@Override
	public void delete(Object element) {
		synchronized (STORE) {
			List<Object> list = store();
			Object id = idOf(element);
			for (int i = 0; i < list.size(); i++) {
				if (id != null && id.equals(idOf(list.get(i)))) {
					list.remove(i);
					return;
				}
			}
		}
	}

	private static Object idOf(Object element) {
		try {
			return PropertyUtils.getProperty(element, "id");
		} catch (Exception e) {
			throw new ServiceException("The object has no id property: " + element);
		}
	}
}
