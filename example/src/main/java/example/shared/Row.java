/*
 * Holds one sample record carried between server and client through RPC. The fields are boxed, so
 * any of them may be null, as a blank amount from RowsModule.row() is. The no-argument constructor
 * lets serialization and the client build an empty row to fill.
 */
package example.shared;

import java.io.Serializable;
import java.util.Date;

/** The example's sample entity. */
@SuppressWarnings("serial")
public class Row implements Serializable {

	private Integer id;
	private String text;
	private Double amount;
	private Date date;

	public Row() {
	}

	public Row(Integer id, String text, Double amount, Date date) {
		this.id = id;
		this.text = text;
		this.amount = amount;
		this.date = date;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
