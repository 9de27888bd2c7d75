/*
 * Gives init and reset empty bodies while open, writeHeader, writeRow and close stay abstract, so
 * subclasses override the first two only when needed.
 */
package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

/**
 * Adapter che fornisce una implementazione vuota di IExporter.
 */
public abstract class IExporterAdapter implements IExporter {

    @Override
    public abstract boolean open(String templateFileName, PageSize size, PageOrientation orientation) throws ExporterException;

    
    /**
     * Ignores the properties, so no ranges or sheets are set up here.
     */
    @Override
    public void init(ExportProperties prop) throws ExporterException {
        
        
    }

    @Override
    public abstract void writeHeader(ExportValue... columns) throws ExporterException;

    @Override
    public abstract void writeRow(ExportValue... cells) throws ExporterException;

    
    /**
     * Does nothing; row numbering changes only if overridden.
     */
    @Override
    public void reset() {
        
        
    }

    @Override
    public abstract void close() throws ExporterException;
}
