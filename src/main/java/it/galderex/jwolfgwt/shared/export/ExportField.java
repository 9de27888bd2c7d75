package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable settings for one exported column: the property name, the header title, an optional
 * width and format pattern, and decoding settings.
 */
@SuppressWarnings("serial")
public class ExportField implements Serializable {

	private String name;
	private String title;
	/**
	 * Stays -1 unless setWidth is called.
	 */
	private int width = -1;
	private String decodingEntityClassName;
	private String decodingEntityKeyPropertyName;
	private String decodingEntityDescriptionPropertyName;
	/**
	 * setValueMap stores the caller's map itself, so later changes to that map show through here.
	 */
	private Map<?, ?> valueMap;

	private String format;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDecodingEntityClassName() {
		return decodingEntityClassName;
	}

	/**
	 * Sets the class name of the entity used for decoding purposes.
	 * 
	 * @param decodingEntityClassName the class name of the entity used for decoding
	 *                                purposes
	 */
	public void setDecodingEntityClassName(String decodingEntityClassName) {
		this.decodingEntityClassName = decodingEntityClassName;
	}

	public String getDecodingEntityKeyPropertyName() {
		return decodingEntityKeyPropertyName;
	}

	/**
	 * Sets the name of the key property of the decoding entity.
	 * 
	 * @param decodingEntityKeyPropertyName the name of the key property of the
	 *                                      decoding entity
	 */
	public void setDecodingEntityKeyPropertyName(String decodingEntityKeyPropertyName) {
		this.decodingEntityKeyPropertyName = decodingEntityKeyPropertyName;
	}

	public String getDecodingEntityDescriptionPropertyName() {
		return decodingEntityDescriptionPropertyName;
	}

	/**
	 * Sets the name of the description property of the decoding entity.
	 * 
	 * @param decodingEntityDescriptionPropertyName the name of the description
	 *                                              property of the decoding entity
	 */
	public void setDecodingEntityDescriptionPropertyName(String decodingEntityDescriptionPropertyName) {
		this.decodingEntityDescriptionPropertyName = decodingEntityDescriptionPropertyName;
	}

	public Map<?, ?> getValueMap() {
		return valueMap;
	}

	/**
	 * Set if available the value map used for decoding purposes
	 * 
	 * @param valueMap the value map used for decoding purposes
	 */
	public void setValueMap(Map<?, ?> valueMap) {
		this.valueMap = valueMap;
	}

	@Override
	public String toString() {
		// Gives "name->title", for example "amount->Amount". A null field prints as "null".
		return name + "->" + title;
	}

	/**
	 * Returns the format pattern used to format the values.
	 * 
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DecimalFormat
	 * 
	 * @return the format pattern used to format the values
	 * 
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Sets the format pattern used to format the values.
	 * 
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DecimalFormat
	 * 
	 * @param pattern the format pattern used to format the values
	 * 
	 */
	public void setFormat(String pattern) {
		this.format = pattern;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
