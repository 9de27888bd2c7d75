package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;

/** One entry of a {@link PdfList}: its text. */
@SuppressWarnings("serial")
public class ExportItem implements Serializable {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
