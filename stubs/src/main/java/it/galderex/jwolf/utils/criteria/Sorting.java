/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils.criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/** The properties to sort by, in order; nulls sort first. */
public class Sorting<T> {

	private final List<String> fields = new ArrayList<String>();
	private final List<Order> orders = new ArrayList<Order>();

	public void addField(String field, Order order) {
		fields.add(field);
		orders.add(order);
	}

	public void sort(List<? extends T> list) {
		Collections.sort(list, new Comparator<T>() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(T a, T b) {
				for (int i = 0; i < fields.size(); i++) {
					Comparable va = (Comparable) property(a, fields.get(i));
					Comparable vb = (Comparable) property(b, fields.get(i));
					int c = va == null ? (vb == null ? 0 : -1) : (vb == null ? 1 : va.compareTo(vb));
					if (c != 0) {
						return orders.get(i) == Order.DESC ? -c : c;
					}
				}
				return 0;
			}
		});
	}

	private static Object property(Object element, String field) {
		try {
			return PropertyUtils.getProperty(element, field);
		} catch (Exception e) {
			throw new IllegalArgumentException("Unknown property " + field + " of " + element.getClass().getName());
		}
	}
}
