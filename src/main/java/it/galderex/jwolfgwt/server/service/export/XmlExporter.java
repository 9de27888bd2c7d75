/*
 * Streams rows straight to a UTF-8 XML file as they arrive. open writes the declaration and opens
 * the rows root element. writeHeader and writeRow each wrap one set of values in a header or row
 * element, and close ends the root and closes the file. Calls must run open first and close last.
 */
package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

public class XmlExporter extends IExporterAdapter {

	private BufferedWriter out;

	@Override
	public boolean open(String outFile, PageSize pageSize, PageOrientation pageOrientation) throws ExporterException {
		try {
			// The writer stays open across calls and is released only by close.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			out.write("<rows>\n");
		} catch (IOException e) {
			throw new ExporterException(e.getMessage(), e);
		}
		return true;

	}

	@Override
	public void writeHeader(ExportValue... header) throws ExporterException {
		try {
			out.write("\t<header>\n");
			internalWriteRow(header);
			out.write("\t</header>\n");
		} catch (IOException e) {
			throw new ExporterException(e.getMessage(), e);
		}
	}

	@Override
	public void writeRow(ExportValue... row) throws ExporterException {
		try {
			out.write("\t<row>\n");
			internalWriteRow(row);
			out.write("\t</row>\n");
		} catch (IOException e) {
			throw new ExporterException(e.getMessage(), e);
		}
	}

	protected void internalWriteRow(ExportValue... row) throws IOException{
		if (row != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < row.length; i++) {
				sb.delete(0, sb.length());
				// Elements are numbered from 1 by position, so the third value goes in field3.
				sb.append("\t\t<field").append(i + 1).append('>');
				// split any "]]>" so the value cannot terminate the CDATA section
				sb.append("<![CDATA[").append(String.valueOf(row[i]).replace("]]>", "]]]]><![CDATA[>")).append("]]>");
				sb.append("</field").append(i + 1).append(">\n");
				out.write(sb.toString());
			}
		}
	}



	@Override
	public void close() throws ExporterException {
		try {
			out.write("</rows>\n");
			// Closing the buffered writer flushes pending output and closes the file.
			out.close();
		} catch (IOException e) {
			throw new ExporterException(e.getMessage(), e);
		}
	}

	public static void main(String[] args) throws Exception {

		XmlExporter xmlExporter = new XmlExporter();
		xmlExporter.open("pippo.xml", PageSize.A4, PageOrientation.PORTRAIT);
		// Values holding < and & are written unchanged inside CDATA.
		xmlExporter.writeHeader(ExportValue.v("Col <1>"), ExportValue.v("Col <<2"), ExportValue.v("Col <&3"));
		xmlExporter.writeRow(ExportValue.v("a1"), ExportValue.v("a2"), ExportValue.v("a3"));
		xmlExporter.writeRow(ExportValue.v("b1"), ExportValue.v(new Date()), ExportValue.v("b3"));
		xmlExporter.writeRow(ExportValue.v(1), ExportValue.v(2.54), ExportValue.v("c3"));
		xmlExporter.close();
	}

	@Override
	public void setExportedRows(int exportSize) {
	}
}
