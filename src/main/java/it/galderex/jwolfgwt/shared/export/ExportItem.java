package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;

/** One entry of a {@link PdfList}. */
@SuppressWarnings("serial")
public class ExportItem implements Serializable {
}
