/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.audit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the audit entries in memory; ids start at 1 and increase. */
public class RamAuditService implements IAuditService {

	private final List<String[]> entries = new ArrayList<String[]>();

	@Override
	public synchronized long audit(String operation, String elementName, String elementId, String parameters, long parentAuditId) {
		entries.add(new String[] { operation, elementName, elementId, parameters, String.valueOf(parentAuditId) });
		return entries.size();
	}

	/** The entries in order, each as operation, element name, element id, parameters, parent id. */
	public synchronized List<String[]> getEntries() {
		return Collections.unmodifiableList(new ArrayList<String[]>(entries));
	}
}
