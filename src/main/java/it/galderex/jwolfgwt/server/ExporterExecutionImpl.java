package it.galderex.jwolfgwt.server;

import it.galderex.jwolf.service.IExecution;
import it.galderex.jwolfgwt.server.service.export.ExportHelper;
import it.galderex.jwolfgwt.server.service.export.ExportValue;
import it.galderex.jwolfgwt.server.service.export.IExporter;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This implementation composes the exported rows by the information given on the
 * {@link ExportHelper} list and writes them with the selected {@link IExporter}.
 * 
 */
public class ExporterExecutionImpl implements IExecution<Object> {

  /**
   * One helper per column. Helpers without a getter chain are skipped, so their slot count still
   * sizes the row and the unused trailing slots stay null.
   */
  private List<ExportHelper> helpers;

  private IExporter exporter;

  private int exportedRows;

  /**
   * Constructs the execution instance with the list of export helpers and with the selected
   * exporter.
   * 
   * @param helpers
   *          Export helpers lists
   * @param exporter
   *          Selected exporter
   */
  public ExporterExecutionImpl(List<ExportHelper> helpers, IExporter exporter) {
    this.helpers = helpers;
    this.exporter = exporter;
    this.exportedRows = 0;
  }

  @Override
  public boolean process(Object value) throws Throwable {
    ExportValue[] row = new ExportValue[helpers.size()];

    int i = 0;
    for (ExportHelper helper : helpers) {
      if (helper.getFieldGetterChain() != null) {
        Object propertyValue = value;
        for (Method method : helper.getFieldGetterChain()) {
          // Each getter is called with no arguments on the previous result. For example, a chain
          // getCustomer, getName turns an order into the customer's name.
          propertyValue = method.invoke(propertyValue, (Object[]) null);
          // Stop at the first null so no getter is called on null. The column then gets a null
          // value.
          if (propertyValue == null) {
            break;
          }
        }
        row[i] = new ExportValue(helper, propertyValue);
        i++;
      }
    }
    exporter.writeRow(row);
    exportedRows++;
    return true;
  }

  @Override
  public int getExportedRows() {
    return exportedRows;
  }

}
