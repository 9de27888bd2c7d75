/*
 * Shows the server's rows five at a time with a text filter and a sort choice, edits rows from
 * three boxes, and asks the server for export and single-field download files. Each list change
 * goes through fetch, which builds a FetchRequest from the filter and sort boxes plus the start
 * offset and redraws the table from the answer. Add, update and remove reuse refresh() to fetch
 * again after success. Export reuses the same request builder without a page, and both downloads
 * end in link, which shows one anchor at a time.
 */
package example.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;

import example.shared.Row;
import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolfgwt.client.ui.modules.IAuditableModule;
import it.galderex.jwolfgwt.client.utils.ClientHelper;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.client.utils.datasource.ClientCriterion;
import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.shared.export.ExportField;
import it.galderex.jwolfgwt.shared.export.ExportFormat;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;
import it.galderex.jwolfgwt.shared.service.IWebCrudServiceAsync;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lists, edits and exports the example's rows. */
public class RowsModule extends Composite implements IAuditableModule {

	/**
	 * Page length used by Next and Previous. With the seven seeded rows, the first page holds five
	 * and the second holds two.
	 */
	private static final int PAGE_SIZE = 5;
	private static final IWebCrudServiceAsync<Row> CRUD = GWT.create(IWebCrudService.class);

	/**
	 * Field initializers run before the constructor body, so every widget already has its element
	 * id when the constructor lays them out.
	 */
	private final TextBox filter = box("filter");
	/**
	 * Each item's value equals its text, so the selected value is sent unchanged as the sort
	 * field, and a leading "-" means descending.
	 */
	private final ListBox sort = list("sort", "text", "-text", "amount", "-amount");
	private final FlexTable table = new FlexTable();
	private final Label status = new Label();
	private final TextBox id = box("id");
	private final TextBox text = box("text");
	private final TextBox amount = box("amount");
	/**
	 * Starts empty; the constructor fills it with every ExportFormat name, and export and
	 * loadTemplates parse the selected name back with valueOf.
	 */
	private final ListBox format = list("format");
	private final ListBox pageSize = list("pageSize", "A4", "A3");
	private final ListBox orientation = list("orientation", "PORTRAIT", "LANDSCAPE");
	/**
	 * Its first entry, "(none)", has the empty value that export reads as no template.
	 */
	private final ListBox template = list("template");
	private final FlowPanel links = new FlowPanel();
	/**
	 * Offset of the first row shown. Only the three navigation buttons change it, and fetch sends
	 * it as the page start.
	 */
	private int start;
	/**
	 * Stays 0 unless the module factory calls setAuditId. It is attached to each fetch and shown
	 * in the status line.
	 */
	private long auditId;

	public RowsModule() {
		for (ExportFormat f : ExportFormat.values()) {
			format.addItem(f.name());
		}
		// Templates depend on the format, so the list is rebuilt on every format change.
		format.addChangeHandler(e -> loadTemplates());
		table.getElement().setId("rows");
		status.getElement().setId("status");
		links.getElement().setId("links");
		FlowPanel panel = new FlowPanel();
		// Search resets start to 0, so a new filter begins at its first page. Previous clamps at
		// 0: from start 5 it goes to 0, and from 0 it stays 0. Next adds five.
		panel.add(line(new Label("Filter"), filter, new Label("Sort"), sort,
				button("search", "Search", () -> { start = 0; fetch(); }),
				button("prev", "Previous", () -> { start = Math.max(0, start - PAGE_SIZE); fetch(); }),
				button("next", "Next", () -> { start += PAGE_SIZE; fetch(); })));
		panel.add(status);
		panel.add(table);
		// row() reads the edit boxes at click time. If the id box is blank or not a whole number,
		// Integer.valueOf throws and no request is sent.
		panel.add(line(new Label("Id"), id, new Label("Text"), text, new Label("Amount"), amount,
				button("add", "Add", () -> CRUD.add(new EditRequest<Row>(row()), refresh())),
				button("update", "Update", () -> CRUD.update(new EditRequest<Row>(row()), refresh())),
				button("remove", "Remove", () -> CRUD.remove(new EditRequest<Row>(row()), refresh())),
				button("textLink", "Download text", this::textLink)));
		panel.add(line(new Label("Export"), format, pageSize, orientation, new Label("Template"), template,
				button("export", "Export", this::export)));
		panel.add(links);
		initWidget(panel);
	}

	@Override
	public void initModule(Map<Object, Object> initParameters) {
		((ExampleShell) it.galderex.jwolfgwt.client.Application.getShell()).setCurrentModuleAuditId(auditId);
		// Templates and the first page are requested one after the other, and their answers arrive
		// independently.
		loadTemplates();
		fetch();
	}

	@Override
	public void refreshModule(Map<Object, Object> refreshParameters) {
		// Fetches the current page again, keeping the filter, sort and start.
		fetch();
	}

	@Override
	public void setAuditId(long auditId) {
		this.auditId = auditId;
	}

	@Override
	public long getAuditId() {
		return auditId;
	}

	/**
	 * Shared by fetch and export so both read the same filter and sort. An empty filter leaves the
	 * criterion null, which ClientCriterionTransformer turns into a null Criterion that reads
	 * every row.
	 */
	private FetchRequest fetchRequest() {
		FetchRequest request = new FetchRequest(Row.class.getName());
		if (!filter.getText().isEmpty()) {
			request.setCriterion(new ClientCriterion("text", ClientCriterion.Operator.CONTAINS, filter.getText()));
		}
		request.setSorting(new String[] { sort.getSelectedValue() });
		request.setAuditId(auditId);
		return request;
	}

	private void fetch() {
		FetchRequest request = fetchRequest();
		// Only the list view is paged; export sends the request without a pagination.
		request.setPagination(new Pagination(start, PAGE_SIZE));
		CRUD.fetch(request, new JWAsyncCallback<FetchResult<Row>>() {
			@Override
			public void onSuccess(FetchResult<Row> result) {
				// Removing all rows also drops the header, so the header is written again in row 0
				// and data starts at row 1.
				table.removeAllRows();
				String[] titles = { "Id", "Text", "Amount", "Date" };
				for (int c = 0; c < titles.length; c++) {
					table.setText(0, c, titles[c]);
				}
				int r = 1;
				for (final Row row : result.getFetchedList()) {
					table.setText(r, 0, String.valueOf(row.getId()));
					table.setText(r, 1, row.getText());
					table.setText(r, 2, String.valueOf(row.getAmount()));
					table.setText(r, 3, String.valueOf(row.getDate()));
					// Each Edit button captures its own row and copies it into the edit boxes.
					// String.valueOf takes the Object form here, so a null amount or date shows as
					// the text "null".
					table.setWidget(r++, 4, new Button("Edit", (ClickEvent e) -> {
						id.setText(String.valueOf(row.getId()));
						text.setText(row.getText());
						amount.setText(String.valueOf(row.getAmount()));
					}));
				}
				// The start, end and total come from the server's FetchResult, not from start and
				// PAGE_SIZE.
				status.setText("Rows " + result.getStartRow() + "-" + result.getEndRow() + " of " + result.getTotalRows() + " (module audit id " + auditId + ")");
			}
		});
	}

	private Row row() {
		Row row = new Row();
		// Id is required and trimmed. Amount is trimmed too, and a blank amount becomes null,
		// while text is taken untrimmed. For example, boxes " 3 ", "Napoli" and "" give id 3, text
		// Napoli and amount null.
		row.setId(Integer.valueOf(id.getText().trim()));
		row.setText(text.getText());
		row.setAmount(amount.getText().trim().isEmpty() ? null : Double.valueOf(amount.getText().trim()));
		return row;
	}

	/**
	 * Returns a new callback on each call; its success fetches the current page again, and its
	 * failures are handled by JWAsyncCallback.
	 */
	private <T> JWAsyncCallback<T> refresh() {
		return new JWAsyncCallback<T>() {
			@Override
			public void onSuccess(T result) {
				fetch();
			}
		};
	}

	/**
	 * Always starts with "(none)", so a format without templates, which returns early, leaves only
	 * that entry. Server template names are added with values equal to their names.
	 */
	private void loadTemplates() {
		template.clear();
		template.addItem("(none)", "");
		ExportFormat exportFormat = ExportFormat.valueOf(format.getSelectedValue());
		if (!exportFormat.getUseTemplates()) {
			return;
		}
		CRUD.getExportTemplates("rows", exportFormat, new JWAsyncCallback<String[]>() {
			@Override
			public void onSuccess(String[] result) {
				for (String name : result) {
					template.addItem(name);
				}
			}
		});
	}

	private void export() {
		ExportProperties properties = new ExportProperties();
		properties.setExportFormat(ExportFormat.valueOf(format.getSelectedValue()));
		properties.setPageSize(PageSize.valueOf(pageSize.getSelectedValue()));
		properties.setPageOrientation(PageOrientation.valueOf(orientation.getSelectedValue()));
		if (!template.getSelectedValue().isEmpty()) {
			// The selected name is sent with a "rows/" prefix, so a name t.xls becomes rows/t.xls.
			properties.setTemplateFileName("rows/" + template.getSelectedValue());
		}
		List<ExportField> fields = new ArrayList<ExportField>();
		fields.add(field("id", "Id", null));
		fields.add(field("text", "Text", null));
		// Amount and date carry patterns in DecimalFormat and SimpleDateFormat syntax; id and text
		// carry none.
		fields.add(field("amount", "Amount", "#,##0.00"));
		fields.add(field("date", "Date", "dd/MM/yyyy"));
		properties.setExportFields(fields);
		// The server answers with a file id, which link turns into a download URL.
		CRUD.export(properties, fetchRequest(), new JWAsyncCallback<String>() {
			@Override
			public void onSuccess(String fileId) {
				link("export-link", "Download " + format.getSelectedValue(), fileId, "rows");
			}
		});
	}

	private void textLink() {
		// Asks for a file built from the "text" field of the row whose id is in the id box. A
		// blank or non-numeric id throws before any call.
		CRUD.createFileLink(new GetByIdRequest(Row.class.getName(), Integer.valueOf(id.getText().trim())), "text", new JWAsyncCallback<String>() {
			@Override
			public void onSuccess(String fileId) {
				link("text-link", "Download the text of row " + id.getText(), fileId, "row-text");
			}
		});
	}

	/**
	 * Clears the panel first so only the newest download link is shown. createExportUrl adds
	 * noMimeType=true and form-encodes the file name, as ClientGwtTest checks.
	 */
	private void link(String elementId, String caption, String fileId, String fileName) {
		links.clear();
		Anchor anchor = new Anchor(caption, ClientHelper.createExportUrl(fileId, fileName, true));
		anchor.getElement().setId(elementId);
		links.add(anchor);
	}

	private static ExportField field(String name, String title, String pattern) {
		ExportField field = new ExportField();
		field.setName(name);
		field.setTitle(title);
		field.setFormat(pattern);
		return field;
	}

	private static TextBox box(String elementId) {
		TextBox box = new TextBox();
		box.getElement().setId(elementId);
		return box;
	}

	private static ListBox list(String elementId, String... items) {
		ListBox list = new ListBox();
		list.getElement().setId(elementId);
		for (String item : items) {
			list.addItem(item);
		}
		return list;
	}

	/**
	 * Wraps the Runnable in a click handler so the constructor can pass lambdas and method
	 * references.
	 */
	private static Button button(String elementId, String caption, Runnable action) {
		Button button = new Button(caption, (ClickEvent e) -> action.run());
		button.getElement().setId(elementId);
		return button;
	}

	private static HorizontalPanel line(com.google.gwt.user.client.ui.Widget... widgets) {
		HorizontalPanel line = new HorizontalPanel();
		for (com.google.gwt.user.client.ui.Widget widget : widgets) {
			line.add(widget);
		}
		return line;
	}
}
