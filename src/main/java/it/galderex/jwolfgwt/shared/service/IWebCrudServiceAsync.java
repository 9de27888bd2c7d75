/*
 * Client-side asynchronous counterpart of IWebCrudService, for which GWT generates a proxy. Each
 * method mirrors its synchronous twin but returns void and hands the result to a trailing
 * AsyncCallback. Checked exceptions declared on the synchronous side arrive through the callback's
 * onFailure. The methods are listed in a different order, which GWT accepts because it matches
 * them by name and parameters.
 */
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.IExportFormat;

import java.io.Serializable;

public interface IWebCrudServiceAsync<T extends Serializable> {

	void fetch(FetchRequest request, AsyncCallback<FetchResult<T>> callback);

	void add(EditRequest<T> editRequest, AsyncCallback<T> callback);

	void update(EditRequest<T> editRequest, AsyncCallback<T> callback);

	void remove(EditRequest<T> editRequest, AsyncCallback<String> callback);
	
	void getById(GetByIdRequest getByIdRequest, AsyncCallback<T> callback);
	
	void export(ExportProperties exportProperties, FetchRequest fetchRequest, AsyncCallback<String> callback);
	
	void createFileLink(GetByIdRequest request, String fieldName, AsyncCallback<String> callback);
	
	void getExportTemplates(String folder, IExportFormat exportFormat, AsyncCallback<String[]> callback);
	
}
