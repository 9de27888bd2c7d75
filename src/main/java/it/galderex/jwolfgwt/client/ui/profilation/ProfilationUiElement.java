package it.galderex.jwolfgwt.client.ui.profilation;

import java.io.Serializable;

/**
 * A UI element that can be profiled, named by its profilation id. It is kept by the profiling
 * crud service.
 */
@SuppressWarnings("serial")
public class ProfilationUiElement implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
