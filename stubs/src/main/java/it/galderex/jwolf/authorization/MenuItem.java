/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.authorization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A menu entry with its sub-entries. */
public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<MenuItem> items = new ArrayList<MenuItem>();

	public MenuItem() {
	}

	public MenuItem(String id, String name, MenuItem... items) {
		this.id = id;
		this.name = name;
		this.items.addAll(Arrays.asList(items));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MenuItem> getItems() {
		return items;
	}

	public void setItems(List<MenuItem> items) {
		this.items = items;
	}
}
