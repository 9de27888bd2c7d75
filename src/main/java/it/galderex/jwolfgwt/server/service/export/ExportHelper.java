package it.galderex.jwolfgwt.server.service.export;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * How one exported column is read and written: the getters that lead from a row to its value,
 * the title, the format pattern, the width, the decode map, the alignment and bold.
 */
public class ExportHelper {

	private List<Method> fieldGetterChain;
	private String title;
	private String format;
	private int width = -1;
	private Map<?, ?> decodeMap;
	private Alignment alignment;
	private boolean bold;

	public List<Method> getFieldGetterChain() {
		return fieldGetterChain;
	}

	public void setFieldGetterChain(List<Method> fieldGetterChain) {
		this.fieldGetterChain = fieldGetterChain;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public Map<?, ?> getDecodeMap() {
		return decodeMap;
	}

	public void setDecodeMap(Map<?, ?> decodeMap) {
		this.decodeMap = decodeMap;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}
}
