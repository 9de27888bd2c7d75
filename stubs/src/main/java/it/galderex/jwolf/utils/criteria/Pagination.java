/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils.criteria;

import java.io.Serializable;

/** A page of a read: where it starts, how many rows, and the total the read found. */
public class Pagination implements Serializable {

	private static final long serialVersionUID = 1L;

	private int startFrom;
	private int size;
	private int totalSize;

	public Pagination() {
	}

	public Pagination(int startFrom, int size) {
		this.startFrom = startFrom;
		this.size = size;
	}

	public int getStartFrom() {
		return startFrom;
	}

	public int getSize() {
		return size;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
