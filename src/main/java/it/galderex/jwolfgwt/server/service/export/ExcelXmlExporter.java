package it.galderex.jwolfgwt.server.service.export;

import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.FormulaRenderer;
import org.apache.poi.ss.formula.FormulaRenderingWorkbook;
import org.apache.poi.ss.formula.ptg.Area3DPtg;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.ConditionalFormattingHelper;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFConditionalFormatting;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFSheetConditionalFormatting;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.xmlbeans.XmlCursor;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTAxDataSource;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTChart;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTChartSpace;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTNumDataSource;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTNumRef;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTPlotArea;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTSerTx;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTDrawing;
import org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTGraphicalObjectFrame;
import org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTGraphicalObjectFrameNonVisual;
import org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTTwoCellAnchor;

/**
 * Avvolge la libreria POI per il salvataggio in formato XLSX.
 */
public class ExcelXmlExporter extends ExcelAbstractExporter<XSSFWorkbook, XSSFSheet> {

	/**
	 * Constant names must match the CTPlotArea getters exactly (name plus "List"), because
	 * extendChartsData calls them by name through exact-method reflection.
	 */
	private enum ChartType {
		Area3DChart, AreaChart, Bar3DChart, BarChart, BubbleChart, DoughnutChart, Line3DChart, LineChart, OfPieChart,
		Pie3DChart, PieChart, RadarChart, ScatterChart, StockChart, Surface3DChart, SurfaceChart
	}

	protected int rowChunkSize = 100;

	public ExcelXmlExporter(String filename) throws ExporterException {
		super(filename);
	}
	
	public ExcelXmlExporter() throws ExporterException {
		super();
	}

	@Override
	protected XSSFWorkbook createWorkbook() {
		return new XSSFWorkbook();
	}


	@Override
    protected XSSFWorkbook openWorkbook() throws Exception {
    	// The template is read whole into memory, so its stream is closed here.
    	FileInputStream fis = new FileInputStream(templateFile);
    	try {
    		return new XSSFWorkbook(fis);
    	} finally {
    		fis.close();
    	}
    }
	
	 /**
     * @return the rowChunkSize
     */
    public int getRowChunkSize() {
        return rowChunkSize;
    }

    /**
     * @param rowChunkSize the rowChunkSize to set
     */
    public void setRowChunkSize(int rowChunkSize) {
        this.rowChunkSize = rowChunkSize;
    }

	@Override
	public void close() throws ExporterException {
		super.close();
		
		// Runs after super.close() and discards package changes instead of saving them, so the
		// template file opened in openWorkbook is never written back.
		getWorkbook().getPackage().revert();
	}
	
	/**
	 * Si effettuano le operazioni relative all'estensione delle formule e degli stili nei range di tipo layout
	 * 1) Viene duplicata la cella dell'intervallo (con relativo stile e formula) nelle righe successive per estendere
	 *    le righe necessarie al contenimento dei dati;
	 * 2) Viene ricreata la cella di partenza dell'intervallo di layout con lo stesso stile e formula
	 *    in modo da ripristinare la situazione prima di aggiungere nuove righe.
	 * 3) viene estesa/modificata la formattazione condizionale dei range a cui è applicata. La formattazione condizionale
	 *    estesa in lunghezza ha l'effetto di estendere automaticamente anche le formule configurate in essa. 
	 */
	@Override
	protected void extendLayoutRanges() {
		XSSFSheet worksheet = null;
		HashSet<Integer> processedSheets = new HashSet<Integer>();
		// Each template cell is copied into the rows below it so the column holds exportedRows
		// rows in total, the template row included. With exportedRows of 1 or less, no rows are
		// added.
		for (String indirectRangeFormula : layoutGrids) {
			List<Ref3DPtg> cellRefList = rangeToCellsConversion(wb, indirectRangeFormula);
			for (Ref3DPtg cellRef : cellRefList) {
				worksheet = wb.getSheetAt(cellRef.getExternSheetIndex());
				XSSFRow templateRow = worksheet.getRow(cellRef.getRow());
				Cell templateCell = templateRow.getCell(cellRef.getColumn());

				// Example: template at row 4 and exportedRows 5 fills rows 5 to 8.
				for (int i = cellRef.getRow() + 1; i < cellRef.getRow() + exportedRows; i++) {
					XSSFRow extendedRow = worksheet.getRow(i);
					if (extendedRow == null) {
						extendedRow = worksheet.createRow(i);
					}
					// Any existing cell at this position is replaced; only the template's style
					// and its row-shifted formula are carried over.
					XSSFCell extendedCell = extendedRow.createCell(cellRef.getColumn());
					extendedCell.setCellStyle(templateCell.getCellStyle());
					extendedCell.setCellFormula(extendFormula(wb, worksheet, templateCell, extendedCell));
				}
				
				// Style and formula must be read before createCell below, because createCell
				// replaces the template cell in its row.
				int templateColumnIndex = templateCell.getColumnIndex();
				CellStyle templateCellStyle = templateCell.getCellStyle();
				String templateFormula = templateCell.getCellFormula();
				Cell extensionFirstCell = templateRow.createCell(templateColumnIndex);
				extensionFirstCell.setCellStyle(templateCellStyle);
				extensionFirstCell.setCellFormula(templateFormula);
				
				// A sheet's conditional formatting is stretched once, even when several layout
				// cells sit on that sheet. Otherwise its ranges would grow by exportedRows - 1 per
				// cell.
				if (!processedSheets.contains(cellRef.getExternSheetIndex())) {
					XSSFSheetConditionalFormatting conditionalFormattingLayer = worksheet.getSheetConditionalFormatting();  
					for (int i = 0; i < conditionalFormattingLayer.getNumConditionalFormattings(); i++) {
						XSSFConditionalFormatting conditionalFormatting = conditionalFormattingLayer.getConditionalFormattingAt(i);
						CellRangeAddress[] cellRangeAddressArray = conditionalFormatting.getFormattingRanges();
						for (int j = 0; j < cellRangeAddressArray.length; j++) {
							CellRangeAddress cellRangeAddress = cellRangeAddressArray[j];
							// Example: a range ending at row 10 with exportedRows 5 now ends at
							// row 14.
							cellRangeAddress.setLastRow(cellRangeAddress.getLastRow() + exportedRows - 1);
						}
						ConditionalFormattingHelper.setFormattingRanges(conditionalFormatting, cellRangeAddressArray);
					}
					processedSheets.add(cellRef.getExternSheetIndex());
				}
			}
		}
	}
	
	/**
	 * Estensione di una formula: i riferimenti relativi della formula della cella di origine vengono spostati
	 * in base alla posizione della nuova cella.
	 * @param workbook workbook.
	 * @param sheet foglio che contiene le celle.
	 * @param oldCell cella di origine con relativa formula.
	 * @param newCell cella di destinazione.
	 * @return formula estesa
	 */
	public String extendFormula(Workbook workbook, Sheet sheet, Cell oldCell, Cell newCell) {
		// Relative row and column parts keep their distance from the cell; absolute parts are left
		// unchanged. A null formula gives an empty string.
		String oldFormula = oldCell.getCellFormula();
		String newFormula = new String();
		if (oldFormula != null) {
			FormulaParsingWorkbook parsingWorkbook = createParsingWorkbookInstance(workbook);
			// Assegna il riferimento a fogli, righe e colonne
			FormulaRenderingWorkbook renderingWorkbook = createRenderingWorkbookInstance(workbook);
			// The formula is parsed in the context of the sheet that holds the cells, so
			// unqualified references resolve to that sheet.
			Ptg[] ptgs = FormulaParser.parse(oldFormula, parsingWorkbook, 0, workbook.getSheetIndex(sheet));
			for (Ptg ptg : ptgs) {
				if (ptg instanceof RefPtgBase) {
					RefPtgBase refPtgBase = (RefPtgBase)(ptg);
					if (refPtgBase.isRowRelative()) {
						// Example: template at row 5 pointing to row 3, new cell at row 8, gives 8
						// - (5 - 3) = 6.
						refPtgBase.setRow(newCell.getRowIndex() - (oldCell.getRowIndex() - refPtgBase.getRow()));
					}
					if (refPtgBase.isColRelative()) {
						refPtgBase.setColumn(newCell.getColumnIndex() - (oldCell.getColumnIndex() - refPtgBase.getColumn()));
					}
				}
				// Case 2D or 3D area.
				if (ptg instanceof AreaPtgBase) {
					AreaPtgBase areaPtgBase = (AreaPtgBase)(ptg);
					if (areaPtgBase.isFirstRowRelative()) {
						areaPtgBase.setFirstRow(newCell.getRowIndex() - (oldCell.getRowIndex() - areaPtgBase.getFirstRow()));
					}
					if (areaPtgBase.isLastRowRelative()) {
						areaPtgBase.setLastRow(newCell.getRowIndex() - (oldCell.getRowIndex() - areaPtgBase.getLastRow()));
					}
					if (areaPtgBase.isFirstColRelative()) {
						areaPtgBase.setFirstColumn(newCell.getColumnIndex() - (oldCell.getColumnIndex() - areaPtgBase.getFirstColumn()));
					}
					if (areaPtgBase.isLastColRelative()) {
						areaPtgBase.setLastColumn(newCell.getColumnIndex() - (oldCell.getColumnIndex() - areaPtgBase.getLastColumn()));
					}
				}
			}			
			newFormula = FormulaRenderer.toFormulaString(renderingWorkbook, ptgs);
		}
		return newFormula;
	}

	/**
	 * Estrae un elenco di celle di un workbook che fanno parte di un range di celle specificato nella 
	 * formula di range.
	 * @param workbook workbook.
	 * @param indirectRangeFormula formula di range.
	 * @return elenco di celle appartenenti al range.
	 */
	public List<Ref3DPtg> rangeToCellsConversion(Workbook workbook, String indirectRangeFormula) {
		System.out.println("Range indiretto alle formule: " +indirectRangeFormula);
		List<Ref3DPtg> cellRefList = new ArrayList<Ref3DPtg>();
		if (indirectRangeFormula != null) {
			FormulaParsingWorkbook parsingWorkbook = createParsingWorkbookInstance(workbook);
			// Parsed against the config sheet, so references without a sheet name point there.
			Ptg[] ptgs = FormulaParser.parse(indirectRangeFormula, parsingWorkbook, 
			        0, workbook.getSheetIndex(exportProperties.getConfigSheetName()));
			for (int i = 0; i < ptgs.length; i++) {
				Ptg ptg = ptgs[i];
				// Case 3D cell.
				if (ptg instanceof Ref3DPtg) {
					Ref3DPtg refPtg = (Ref3DPtg)(ptg);
					cellRefList.add(refPtg);
				}
				// Case 3D area.
				if (ptg instanceof Area3DPtg) {
					Area3DPtg areaPtg = (Area3DPtg)(ptg);
					for (int j = areaPtg.getFirstColumn(); j <= areaPtg.getLastColumn(); j++) {
						cellRefList.add(new Ref3DPtg(new CellReference(areaPtg.getFirstRow(), j), areaPtg.getExternSheetIndex()));
					}					
				}	
			}
		}	
		return cellRefList;
	}
	
	/**
	 * Estende i range di dati utilizzati dai grafici inseriti all'interno di tutti i fogli di export. I fogli riservati
	 * alla configurazione ed ai dati provenienti dal database sono esclusi.
	 */
	@Override
	protected void extendChartsData() {
		XSSFSheet worksheet = null;
		for (int i = 0; i < wb.getNumberOfSheets(); i++) {
			worksheet = wb.getSheetAt(i);
			if (!StringUtils.equals(worksheet.getSheetName(), exportProperties.getConfigSheetName()) &&
			        !StringUtils.equals(worksheet.getSheetName(), exportProperties.getDataSheetName())) {
				// This returns the sheet's existing drawing when there is one, so template charts
				// are found; otherwise it adds an empty drawing.
				XSSFDrawing drawing = worksheet.createDrawingPatriarch();
				List<XSSFChart> charts = drawing.getCharts();
				for (int j = 0; j < charts.size(); j++) {
				    // Estendi il range di dati se il grafico che lo utilizza è contenuto in quelli specificati nella lista
				    // di layout
				    if (layoutCharts.contains(getChartName(drawing.getRelationId(charts.get(j)), drawing.getCTDrawing()))) {
				        XSSFChart xssfChart = charts.get(j);
				        if (xssfChart != null) {
				            CTChartSpace space = xssfChart.getCTChartSpace();
				            if (space != null) {
				                CTChart chart = space.getChart();
				                if (chart != null) {
				                    CTPlotArea plotArea = chart.getPlotArea();
				                    if (plotArea != null) {
				                        for (ChartType chartType : ChartType.values()) {
				                            // Scatter and bubble series hold their values and categories as Y and X values.
				                            boolean xyChart = chartType == ChartType.ScatterChart || chartType == ChartType.BubbleChart;
				                            try {
				                                // Each chart type is looked up separately. A
				                                // reflection failure is printed and the loop goes on
				                                // with the next type.
				                                List<?> chartList = (List<?>)MethodUtils.invokeExactMethod(plotArea, "get" + chartType.name() +"List", null);
				                                // Estrai la lista di serie per ogni tipo di grafico
				                                for (Object specificChart : chartList) {
				                                    List<?> serList = (List<?>)MethodUtils.invokeExactMethod(specificChart, "getSerList", null);
				                                    // Estrai i dati relativi a ogni serie
				                                    for (Object specificSer : serList) {
				                                        // Estrai il nome della serie
				                                        CTSerTx serTx = (CTSerTx)MethodUtils.invokeExactMethod(specificSer, "getTx", null);
				                                        if (serTx != null) {
				                                            System.out.println("Nome serie: " + serTx.getV());
				                                        }
				                                        // Estrai i valori della serie
				                                        CTNumDataSource numDataSource = (CTNumDataSource)MethodUtils.invokeExactMethod(specificSer, xyChart ? "getYVal" : "getVal", null);
				                                        // Ora estrai il range di valori che interessa estendere
				                                        if (numDataSource != null) {
				                                            CTNumRef numRef = numDataSource.getNumRef();
				                                            if (numRef != null) {
				                                                numRef.setF(getExtendedRange(wb, worksheet, numRef.getF(), exportedRows));
				                                            }
				                                        }
				                                        // Only numeric category references are extended;
				                                        // other kinds of category source stay as they are.
				                                        CTAxDataSource axDataSource = (CTAxDataSource)MethodUtils.invokeExactMethod(specificSer, xyChart ? "getXVal" : "getCat", null);
				                                        if (axDataSource != null) {
                                                            CTNumRef numRef = axDataSource.getNumRef();
                                                            if (numRef != null) {
                                                                System.out.println("Range valori:");
                                                                numRef.setF(getExtendedRange(wb, worksheet, numRef.getF(), exportedRows));
                                                            }
				                                        }
				                                    }
				                                }
				                            } catch (NoSuchMethodException e) {
				                                e.printStackTrace();
				                            } catch (IllegalAccessException e) {
				                                e.printStackTrace();
				                            } catch (InvocationTargetException e) {
				                                e.printStackTrace();
				                            }
				                        }
				                    }
				                }
				            }
				        }
				    }
				}
			}
		}	
	}
	
	/**
	 * Returns null when the drawing, the two-cell anchor whose graphic frame refers to the chart's
	 * relation id, or any step of the anchor chain is missing.
	 */
	private String getChartName(String chartRelationId, CTDrawing drawing) {
	    String chartName = null;
	    if (drawing != null) {
            List<CTTwoCellAnchor> twoCellAnchorList = drawing.getTwoCellAnchorList();
            CTTwoCellAnchor twoCellAnchor = null;
            for (CTTwoCellAnchor anchor : twoCellAnchorList) {
                if (anchor.getGraphicFrame() == null) continue;
                XmlCursor cursor = anchor.getGraphicFrame().getGraphic().getGraphicData().newCursor();
                if (cursor.toFirstChild() && chartRelationId.equals(cursor.getAttributeText(new QName("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id")))) twoCellAnchor = anchor;
                cursor.dispose();
            }
            if (twoCellAnchor != null) {
                CTGraphicalObjectFrame graphicalObjectFrame = twoCellAnchor.getGraphicFrame();
                if (graphicalObjectFrame != null) {
                    CTGraphicalObjectFrameNonVisual graphicalObjectFrameNonVisual = graphicalObjectFrame.getNvGraphicFramePr();
                    if (graphicalObjectFrameNonVisual != null) {
                        CTNonVisualDrawingProps nonVisualDrawingProps = graphicalObjectFrameNonVisual.getCNvPr();
                        if (nonVisualDrawingProps != null) {
                            chartName = nonVisualDrawingProps.getName();
                        }
                    }
                }
            }
	    }
	    return chartName;
	}
	
	/**
	 * Rewrites a chart range so that it spans rangeSize rows. A null formula gives an empty
	 * string.
	 */
	public String getExtendedRange(Workbook workbook, Sheet sheet, String oldRangeFormula, int rangeSize) {
		System.out.println("Vecchia formula range: " +oldRangeFormula);
		String newRangeFormula = new String();
		if (oldRangeFormula != null) {
			FormulaParsingWorkbook parsingWorkbook = createParsingWorkbookInstance(workbook);
			// Assegna il riferimento a fogli, righe e colonne
			FormulaRenderingWorkbook renderingWorkbook = createRenderingWorkbookInstance(workbook);
			Ptg[] ptgs = FormulaParser.parse(oldRangeFormula, parsingWorkbook, 
			        0, workbook.getSheetIndex(sheet));
			for (int i = 0; i < ptgs.length; i++) {
				Ptg ptg = ptgs[i];
				// Una singola cella diventa un'area sul foglio dati
				if (ptg instanceof RefPtgBase) {
					RefPtgBase refPtgBase = (RefPtgBase)(ptg);
					// Example: a reference to row 2 with rangeSize 10 becomes an absolute area on
					// the data sheet covering rows 2 to 11 of the same column.
					ptgs[i] = new Area3DPtg(refPtgBase.getRow(), refPtgBase.getRow() + rangeSize - 1,
					        refPtgBase.getColumn(), refPtgBase.getColumn(), 
							false, false, false, false, workbook.getSheetIndex(exportProperties.getDataSheetName()));
				}
				// Case 2D or 3D area.
				if (ptg instanceof AreaPtgBase) {
					AreaPtgBase areaPtgBase = (AreaPtgBase)(ptg);
					// The last row is computed from the first row and rangeSize; the area's
					// original last row is ignored.
					areaPtgBase.setLastRow(areaPtgBase.getFirstRow() + rangeSize - 1);
				}
			}			
			newRangeFormula = FormulaRenderer.toFormulaString(renderingWorkbook, ptgs);
		}
		System.out.println("Nuova formula range: " +newRangeFormula);
		return newRangeFormula;
	}
}
