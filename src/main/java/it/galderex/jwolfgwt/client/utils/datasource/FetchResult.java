/*
 * Returns one page of fetched elements with its start row, end row and total row count, which
 * RowsModule prints in its status line. The counts default to 0 and the list to null until set.
 */
package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;
import java.util.List;

/** The rows of a fetch, with the rows' place in the whole result. */
@SuppressWarnings("serial")
public class FetchResult<T extends Serializable> implements Serializable {

	private int startRow;
	private int endRow;
	private int totalRows;
	private List<T> fetchedList;

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public List<T> getFetchedList() {
		return fetchedList;
	}

	public void setFetchedList(List<T> fetchedList) {
		this.fetchedList = fetchedList;
	}
}
