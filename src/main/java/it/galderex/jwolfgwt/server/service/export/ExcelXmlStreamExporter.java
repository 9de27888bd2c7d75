/*
 * Writes XLSX output through POI's streaming workbook, which keeps rows in memory only until they
 * are flushed to temporary files. Opening never reads a template and always starts a new workbook,
 * rows are flushed in steps of one hundred, and layout ranges and charts are left as they are.
 */
package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.utils.StringUtils;

import java.io.IOException;

import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Exporter XLSX in streaming che utilizza apache poi SXSSF 
 */
public class ExcelXmlStreamExporter extends ExcelAbstractExporter<SXSSFWorkbook, SXSSFSheet>{


    public ExcelXmlStreamExporter() throws ExporterException {
        super();
    }


    @Override
    protected void flushToDisk() throws IOException {
        // When numRows is 100, 200 and so on, every row still held in memory is written out; at
        // 150 nothing is flushed.
        if(dataSheet instanceof SXSSFSheet && (numRows % 100) == 0)
            dataSheet.flushRows(0);
            
    }

    @Override
    protected SXSSFWorkbook createWorkbook() {
        // A window of -1 turns off automatic flushing, so rows stay in memory until flushToDisk
        // writes them.
        return new SXSSFWorkbook(-1);
    }


    @Override
    protected SXSSFWorkbook openWorkbook() throws Exception {
        return createWorkbook();
    }


    @Override
    public void close() throws ExporterException {
        super.close();
        // Closing the package and then calling dispose removes the temporary files of flushed
        // rows; an IOException is only logged.
        try {
            getWorkbook().getXSSFWorkbook().getPackage().close();
            getWorkbook().dispose();
        } catch (IOException e) {
            JWApplication.logger().error(StringUtils.stackTraceToString(e));
        }
    }


    @Override
    protected void extendLayoutRanges() {
        
    }


    @Override
    protected void extendChartsData() {
        
    }

}
