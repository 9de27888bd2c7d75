package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

/**
 * open must come first, then init, then header and data rows. close comes last and saves the work.
 */
public interface IExporter {
    
    
    /**
     * Serve a definire il template del file da esportare e a creare il workbook di lavoro.
     * Questa operazione deve essere eseguita prima di ogni tipo di elaborazione
     * @param templateFileName il nome del template dal quale creare il file da esportare.
     * Se si vuole creare un nuovo file basta scrivere un valore vuoto (null or "")
     * @return true se correttamente inizializzato.
     * @throws ExporterException 
     */
     boolean open(String templateFileName, PageSize size, PageOrientation orientation) throws ExporterException;
     
     /**
      * Inizializza i dati relativi all'esportazione, in questo modo vengono identificati i range su cui lavorare
      * oltre alla lista dei fogli da esportare.
      * @param export l' oggetto relativo alle proprietà di export
      * @throws ExporterException
      */
     void init(ExportProperties export) throws ExporterException;
     

    
    /**
     * Scrive una riga di intestazione
     * @param columns i valori delle colonne
     * @throws ExporterException 
     */
    void writeHeader(ExportValue... columns) throws ExporterException;
    
   
    
    
    /**
     * Scrive una riga di dati nel foglio mantenendola in memoria
     * @param cells i valori incapsulati.
     * @throws ExporterException 
     */
    void writeRow(ExportValue... cells) throws ExporterException;
    
    /** 
     * Resetta il numero di riga
     */
    void reset();
    
    /**
     * Salva tutte le modifiche nel file di lavoro.
     */
    void close() throws ExporterException;
    
    /**
     * Imposta il numero di righe esportate per ogni pagina excel
     * @param exportedRows numero di righe esportate
     */
    void setExportedRows(int exportedRows);
    
    

}
