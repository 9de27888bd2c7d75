package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Content and layout settings of a list exported to pdf:
 *
 * <ul>
 *	<li> title (@link setTitle, @link getTitle) </li>
 * 	<li> contents (@link setExportList, @link getExportList) </li>
 *  <li> number of columns (@link setNumColumns, @link getNumColumns) </li>
 *  <li> columns width (@link setColumnWidths, @link getColumnWidths) </li>
 *  <li> display default columns width (@link setDefaultColumnWidths, @link isDefaultColumnWidths()) </li>
 *  </ul>
 */
public class PdfList implements Serializable {

	/**
	 * Changing this value stops instances serialised with the current value from being
	 * deserialised.
	 */
	private static final long serialVersionUID = -6053450609241158068L;
	/**
	 * The list and the width array start empty rather than null, so the getters return non-null
	 * until a setter is passed null.
	 */
	private List<ExportItem> exportList = new ArrayList<ExportItem>();
	private String title;
	/**
	 * Starts at 0. Nothing here ties it to the length of columnWidths or to the size of the export
	 * list.
	 */
	private int numColumns;
	private boolean defaultColumnWidths;
	private float[] columnWidths = new float[0];

	public PdfList() {
		// Default widths stay on until setDefaultColumnWidths(false) is called.
		this.defaultColumnWidths = true;
	}

	/**
	 * Returns the content of the generated .pdf file.
	 *
	 * @return the content of the generated .pdf file
	 */
	public List<ExportItem> getExportList() {
		return this.exportList;
	}

	/**
	 * Sets the content of the generated .pdf file.
	 *
	 * @param exportList the content of the generated .pdf file
	 */
	public void setExportList(List<ExportItem> exportList) {
		this.exportList = exportList;
	}

	/**
	 * Returns the number of columns of the .pdf table.
	 *
	 * @return the number of columns of the .pdf table.
	 */
	public int getNumColumns() {
		return this.numColumns;
	}

	/**
	 * Sets the number of columns of the .pdf table.
	 *
	 * @param numColumns number of columns of the .pdf table.
	 */
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	/**
	 * Returns the title of the generated .pdf file.
	 *
	 * @return the title of the generated .pdf file.
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Sets the title of the generated .pdf file.
	 *
	 * @param title title of the generated .pdf file.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the widths of the .pdf columns
	 *
	 * @return the widths of the .pdf columns
	 */
	public float[] getColumnWidths() {
		// Returns the internal array, so changes made by the caller alter this object.
		// setColumnWidths likewise keeps the caller's array.
		return this.columnWidths;
	}

	/**
	 * Sets the widths of the .pdf columns
	 *
	 * @param columnWidths widths of the .pdf columns
	 */
	public void setColumnWidths(float[] columnWidths) {
		this.columnWidths = columnWidths;
	}

	/**
	 * Returns true if the columns dimension by default, if false they are set
	 * by the columnWidths float array
	 *
	 * @return true if the columns dimension by default, if false they are set
	 * by the columnWidths float array
	 */
	public boolean isDefaultColumnWidths() {
		return this.defaultColumnWidths;
	}

	/**
	 * Sets true if the columns dimension by default, if false they are set
	 * by the columnWidths float array
	 *
	 * @param defaultColumnWidths true if the columns dimension by default, if false they are set
	 * by the columnWidths float array
	 */
	public void setDefaultColumnWidths(boolean defaultColumnWidths) {
		this.defaultColumnWidths = defaultColumnWidths;
	}

}
