/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflUtils {

	/** The getter of a property, or null. */
	public static Method getReadMethod(Class<?> cls, String property) throws IntrospectionException {
		for (PropertyDescriptor pd : Introspector.getBeanInfo(cls).getPropertyDescriptors()) {
			if (pd.getName().equals(property)) {
				return pd.getReadMethod();
			}
		}
		return null;
	}

	/**
	 * The getters that lead along a dotted path, e.g. "customer.name" gives getCustomer then
	 * getName; null when a step has no getter.
	 */
	public static List<Method> createGetterChain(String path, Class<?> cls) throws IntrospectionException {
		List<Method> chain = new ArrayList<Method>();
		for (String property : path.split("\\.")) {
			Method getter = getReadMethod(cls, property);
			if (getter == null) {
				return null;
			}
			chain.add(getter);
			cls = getter.getReturnType();
		}
		return chain;
	}
}
