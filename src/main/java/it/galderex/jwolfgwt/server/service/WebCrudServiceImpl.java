/*
 * Exposes generic create, read, update and delete operations over RPC for any Serializable entity
 * class named in a request, plus file export, attachment download and template listing. Each
 * request method resolves a crud service for the entity class through getCrudService, copies the
 * request's join fields, parameters and audit id into that service's crud context, then calls the
 * matching service operation. The static defaultCrudServiceTypes map is shared by all instances
 * and must be filled through configureDefaultCrudServiceType or addCrudServiceType before any
 * request arrives. Export and download methods write files under the servlet download folder and
 * return only the random file name, which the client uses to fetch the file.
 */
package it.galderex.jwolfgwt.server.service;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.authorization.Group;
import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolf.service.IExecution;
import it.galderex.jwolf.service.ManagedServiceType;
import it.galderex.jwolf.service.crud.AbstractCrudService;
import it.galderex.jwolf.service.crud.ICrudService;
import it.galderex.jwolf.service.i18n.I18nConstants;
import it.galderex.jwolf.utils.EnumUtils;
import it.galderex.jwolf.utils.ReflUtils;
import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolf.utils.criteria.Criterion;
import it.galderex.jwolf.utils.criteria.Order;
import it.galderex.jwolf.utils.criteria.Sorting;
import it.galderex.jwolfgwt.client.exception.ForeignKeyException;
import it.galderex.jwolfgwt.client.ui.profilation.ProfilationUiElement;
import it.galderex.jwolfgwt.client.utils.UrlFile;
import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.server.ExporterExecutionImpl;
import it.galderex.jwolfgwt.server.service.export.CsvExporter;
import it.galderex.jwolfgwt.server.service.export.Excel97Exporter;
import it.galderex.jwolfgwt.server.service.export.ExcelXmlExporter;
import it.galderex.jwolfgwt.server.service.export.ExcelXmlStreamExporter;
import it.galderex.jwolfgwt.server.service.export.ExportHelper;
import it.galderex.jwolfgwt.server.service.export.ExportValue;
import it.galderex.jwolfgwt.server.service.export.ExporterException;
import it.galderex.jwolfgwt.server.service.export.IExporter;
import it.galderex.jwolfgwt.server.service.export.OdsExporter;
import it.galderex.jwolfgwt.server.service.export.PdfExporter;
import it.galderex.jwolfgwt.server.service.export.XmlExporter;
import it.galderex.jwolfgwt.server.utils.ServletUtils;
import it.galderex.jwolfgwt.server.utils.criteria.ClientCriterionTransformer;
import it.galderex.jwolfgwt.shared.export.ExportField;
import it.galderex.jwolfgwt.shared.export.ExportFormat;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.IExportFormat;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.Logger;

public class WebCrudServiceImpl extends AbstractJWServiceServlet implements IWebCrudService<Serializable> {

	private static final Logger log = JWApplication.logger();

	/**
	 * Maps an entity class to the service type that handles it; the entry under Serializable.class
	 * is the fallback for ordinary entities. It is static, so it is shared by every servlet
	 * instance and thread.
	 */
	private static Map<Class<?>, ManagedServiceType<? extends AbstractCrudService<?>, ?>> defaultCrudServiceTypes = new HashMap<Class<?>, ManagedServiceType<? extends AbstractCrudService<?>, ?>>();

	public static int EXCEL_EXPORT_MAX_SIZE = 1000;

	/**
	 * Registers the fallback service type used for any non-profiling class that has no entry of
	 * its own.
	 */
	public static void configureDefaultCrudServiceType(ManagedServiceType<? extends AbstractCrudService<?>, ?> crudServiceType) {
		addCrudServiceType(Serializable.class, crudServiceType);
	}

	/**
	 * A null service type is ignored. Registering a class again replaces its previous entry.
	 */
	public static <T extends Serializable> void addCrudServiceType(Class<T> crudClass, ManagedServiceType<? extends AbstractCrudService<?>, ?> crudServiceType) {
		if (crudServiceType != null) {
			defaultCrudServiceTypes.put(crudClass, crudServiceType);
		}
	}
	/**
	 * Esegue una operazione di read per il Class
	 * specificato con le informazioni contenute nel
	 * FetchRequest
	 * @throws ServiceException 
	 * */
	@SuppressWarnings("unchecked")
	@Override
	public FetchResult<Serializable> fetch(FetchRequest fetchRequest) throws ServiceException {

		FetchResult<Serializable> ret = new FetchResult<Serializable>();

		// A null sort array gives a null Sorting, which is passed to read as is.
		Sorting<Serializable> jwSorting = createSorting(fetchRequest.getSorting());

		List<Serializable> result = null;
		try {
			// The entity class is loaded by name from the request. An unknown name becomes a
			// ServiceException with a fixed message.
			ICrudService<Serializable> service = getCrudService((Class<Serializable>) Class.forName(fetchRequest.getClassName()), fetchRequest.getParameters());
			// The context must be filled before read, because the service reads join fields,
			// parameters and audit id from it and not from method arguments.
			service.getCrudContext().setJoinFields(fetchRequest.getJoinFields());
			service.getCrudContext().setParameters(fetchRequest.getParameters());
			service.getCrudContext().setAuditId(fetchRequest.getAuditId());
			Criterion crit = ClientCriterionTransformer.transformCriterion(fetchRequest.getCriterion());
			result = service.read(crit, fetchRequest.getPagination(), jwSorting);
			if (fetchRequest.getPagination() != null) {
				ret.setStartRow(fetchRequest.getPagination().getStartFrom());
			} else {
				ret.setStartRow(0);
			}
			if (result != null) {
				ret.setFetchedList(result);
				if (fetchRequest.getPagination() != null) {
					// With pagination, startFrom 20 and size 10 give startRow 20 and endRow 29.
					// The total is read from the pagination object after read has run.
					ret.setEndRow(fetchRequest.getPagination().getStartFrom() + fetchRequest.getPagination().getSize() - 1);
					ret.setTotalRows(fetchRequest.getPagination().getTotalSize());
				} else {
					// Without pagination, 15 rows give startRow 0, endRow 15 and totalRows 15.
					ret.setEndRow(result.size());
					ret.setTotalRows(result.size());
				}
			} else {
				// A null result is returned to the client as an empty list with all counters at
				// zero.
				ret.setFetchedList(new ArrayList<Serializable>());
				ret.setEndRow(0);
				ret.setTotalRows(0);
			}
			return ret;
		} catch (ClassNotFoundException e) {
			throw new ServiceException("Classe non trovata");
		}
	}
	/**
	 * Crea un sorting jw dall'array di stringhe passato
	 * come parametro; un prefisso "-" indica ordinamento discendente
	 * @param sortOrders
	 * @return
	 */
	public Sorting<Serializable> createSorting(String[] sortOrders) {
		// Example: ["name", "-date"] gives name ascending, then date descending, in array order.
		Sorting<Serializable> ret = null;
		if (sortOrders != null) {
			ret = new Sorting<Serializable>();
			for (String sort : sortOrders) {
				Order order = Order.ASC;
				if (sort.startsWith("-")) {
					order = Order.DESC;
					sort = sort.substring(1);
				}
				ret.addField(sort, order);
			}
		}
		return ret;
	}
	
	/**
	 * Esegue l'export dei dati generati da qui
	 * 
	 * @throws ServiceException in qualunque caso di errore
	 * 
	 * */
	@SuppressWarnings("unchecked")
	@Override
	public String export(ExportProperties exportProperties, FetchRequest fetchRequest) throws ServiceException {
		try {
			// Preparazione dell'esportazione
			Class<Serializable> entityClass = (Class<Serializable>) Class.forName(fetchRequest.getClassName());
			// Fields that cannot be resolved are dropped here, so the header and each row have one
			// column per helper, not per requested field.
			List<ExportHelper> helpers = createExportHelpers(entityClass, fetchRequest.getParameters(), exportProperties.getExportFields());
			// The output name is random, and the same name is later returned to the client to
			// download the file.
			String outputFileName = ServletUtils.getRandomFilename(exportProperties.getExportFormat().getExtension());
			File realPath = FileUtils.getFile(ServletUtils.getDownloadFolder(getServletContext()), outputFileName);
			String templateFileRealPath = null;
			// The config file is applied before the template path is built, so a config entry that
			// sets templateFileName or exportFormat changes which template is opened.
			if (StringUtils.isNotBlank(exportProperties.getTemplateFileName())) {
				overrideExportProperties(exportProperties);
				File templatesFolder = ServletUtils.getTemplatesFolder(getServletContext());
				File templateFile = FileUtils.getFile(templatesFolder
						, exportProperties.getTemplateFileName() + exportProperties.getExportFormat().getExtension());
				// Canonical paths are compared, so a name containing ".." that resolves outside
				// the templates folder is rejected as not found.
				if (!isWithinFolder(templatesFolder, templateFile)) {
					throw new IOException("Template not found: " + exportProperties.getTemplateFileName());
				}
				templateFileRealPath = templateFile.getAbsolutePath();
			}
			// A null template path means the exporter starts without a template.
			IExporter exporter = createExporter(exportProperties.getExportFormat(), templateFileRealPath);

			// Creazione del sort e preparazione ed esecuzione del read per
			// l'accesso ai dati
			Sorting<Serializable> jwSorting = createSorting(fetchRequest.getSorting());
			ICrudService<Serializable> service = getCrudService(entityClass, fetchRequest.getParameters());
			service.getCrudContext().setJoinFields(fetchRequest.getJoinFields());
			service.getCrudContext().setParameters(fetchRequest.getParameters());
			service.getCrudContext().setAuditId(fetchRequest.getAuditId());

			Criterion crit = ClientCriterionTransformer.transformCriterion(fetchRequest.getCriterion());

			// The exporter must be opened and initialised before the header or any row is written.
			exporter.open(realPath.getAbsolutePath(), exportProperties.getPageSize(), exportProperties.getPageOrientation());
			exporter.init(exportProperties);

			// The header row holds only titles, one per helper, in helper order.
			ExportValue[] row = new ExportValue[helpers.size()];
			int i = 0;
			for (ExportHelper helper : helpers) {
				row[i++] = new ExportValue(null, helper.getTitle());

			}
			exporter.writeHeader(row);

			final IExecution<Object> exec = createExporterExecution(entityClass, fetchRequest.getParameters(), helpers, exporter);

			// Rows are streamed through exec one at a time rather than loaded into a list, and
			// exec writes each row to the exporter.
			service.scrollRead(crit, jwSorting, exec);
			// The row count is taken from the execution after scrolling ends and then handed to
			// the exporter, before reset and close.
			exporter.setExportedRows(exec.getExportedRows());
			exporter.reset();
			exporter.close();

			return outputFileName;
		} catch (Exception e) {
			// Every failure, including a missing template, is logged with its cause and replaced
			// by one localized generic message for the client.
			log.error(e.toString(), e);
			throw new ServiceException(JWApplication.getI18nService().format(I18nConstants.EXPORTER_ERROR));
		}
	}
	/**
	 * Sovrascrive le impostazioni di esportazione contenute nell'ExportProperties
	 * con quelle contenute nel file
	 * @param exportProperties ExportProperties: l'oggetto <code>ExportProperties</code> contenente i dati di configurazione dell'esportazione
	 * @throws IOException 
	 * */
	protected void overrideExportProperties(ExportProperties exportProperties) throws IOException {		
		File templatesDir = ServletUtils.getTemplatesFolder(getServletContext());
		String templatePropertiesFileName = exportProperties.getTemplateFileName();
		if (exportProperties.getExportFormat() != null) {
			// If the extension is ".xls", template "report" is configured by "report.xls.config".
			// With no export format, the bare template name is used.
			templatePropertiesFileName =  templatePropertiesFileName + exportProperties.getExportFormat().getExtension() + ".config";
		}
		File templatePropertiesFile = FileUtils.getFile(templatesDir, templatePropertiesFileName);
		if (!isWithinFolder(templatesDir, templatePropertiesFile)) {
			throw new IOException("Template configuration not found: " + templatePropertiesFileName);
		}
		InputStream inStream = null;
		try {
			// getFile yields an absolute file only when the templates folder is absolute.
			// Otherwise the name is read as a web application resource.
			if (templatePropertiesFile.isAbsolute()) {
				inStream = new BufferedInputStream(new FileInputStream(templatePropertiesFile));
			} else {
				inStream = getServletContext().getResourceAsStream(templatePropertiesFileName);
			}
			Properties properties = new Properties();
			properties.load(inStream);

			Set<Map.Entry<Object, Object>> set = properties.entrySet();
			Iterator<Map.Entry<Object, Object>> iter = set.iterator();

			while (iter.hasNext()) {
				Map.Entry<Object, Object> entry = iter.next();
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();
				// Each key is a bean property path on ExportProperties. A key that cannot be set
				// is logged and skipped, and the remaining keys are still applied.
				try {
					PropertyUtils.setProperty(exportProperties, key, value);
				} catch (Exception e) {
					log.error(e.getLocalizedMessage());
				}
			}
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					log.error("Error closing template file stream", e);
				}
			}
		}
	}

	/**
	 * Tells whether file resolves to folder or to a path inside it, after both are made canonical.
	 */
	private static boolean isWithinFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/srv/templates2/x" from passing as
		// inside "/srv/templates".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Crea la classe di esecuzione del read
	 * 
	 * */
	// TODO non è utilizzato il crudService!! Cercare di spostare la logica di
	// lettura sul componente di esportazione
	protected IExecution<Object> createExporterExecution(Class<Serializable> entityClass, Map<String, Serializable> parameters, List<ExportHelper> helpers, IExporter exporter) {
		// Only helpers and exporter reach the execution. The entity class and parameters are
		// accepted but not passed on.
		return new ExporterExecutionImpl(helpers, exporter);

	}

	/**
	 * Cicla tutti i field e crea gli helper
	 * Gestisce exportField di tipo decoded
	 * per i quali vuole istanziare un service specifico
	 * @throws ClassNotFoundException 
	 * 
	 * */
	@SuppressWarnings("unchecked")
	protected List<ExportHelper> createExportHelpers(Class<Serializable> entityClass, Map<String, Serializable> parameters, List<ExportField> exportFields) throws ClassNotFoundException {

		List<ExportHelper> helpers = new LinkedList<ExportHelper>();

		for (ExportField exportField : exportFields) {

			try {
				ExportHelper helper = new ExportHelper();
				// The getter chain follows the field name through the entity's getters. A null
				// chain skips the field without a log entry.
				helper.setFieldGetterChain(ReflUtils.createGetterChain(exportField.getName(), entityClass));
				if (helper.getFieldGetterChain() == null) {
					continue;
				}
				// Titles arrive HTML-escaped, so "&egrave;" is turned back into "è" for the file
				// header.
				helper.setTitle(StringEscapeUtils.unescapeHtml(exportField.getTitle()));
				helper.setFormat(exportField.getFormat());
				helper.setWidth(exportField.getWidth());

				/*
				 * Nella valueMap metto solo quelli che richiedono il decode
				 */
				helper.setDecodeMap(prepareDecodeMap(exportField));
				helpers.add(helper);
			} catch (Exception e) {
				// Any failure while building a helper only drops that field, so the export goes on
				// with the remaining columns.
				log.warn("Unable to find a getter method in class " + entityClass.getName() + " for property " + exportField);
			}
		}
		return helpers;
	}

	/**
	 * 
	 * Crea l'esportatore
	 * @param templateFile 
	 * 
	 * */
	// TODO Sarebbe da creare una factory per gli exporter in modo da permettere
	// un riutilizzo dei vari DataExporter con i relativi writer
	protected IExporter createExporter(IExportFormat exportFormat, String templateFile) throws ExporterException {
		IExporter exporter = null;
		// The format is matched through its value against the ExportFormat constants. Only ODS,
		// XLS and OOXML receive the template path, and the other formats ignore it.
		ExportFormat format = (ExportFormat) EnumUtils.readEnum(exportFormat.getValue(), ExportFormat.values());
		switch (format) {
		case ODS:
			exporter = new OdsExporter(templateFile);
			break;
		case XLS:
			exporter = new Excel97Exporter(templateFile);
			break;
		case OOXML:
			exporter = new ExcelXmlExporter(templateFile);
			break;
		case OOXML_STREAM:
			exporter = new ExcelXmlStreamExporter();
			break;
		case CSV:
			exporter = new CsvExporter();
			break;
		case XML:
			exporter = new XmlExporter();
			break;
		case PDF:
			exporter = new PdfExporter();
			break;
		default:
			break;
		}

		return exporter;
	}

	/**
	 * Prepara una valueMap con gli oggetti che
	 * hanno in chiave l'id e in valore la stringa di
	 * riferimento che verra' utilizzata in export nella
	 * decodifica
	 * @throws Exception 
	 */
	protected Map<?, ?> prepareDecodeMap(ExportField field) throws Exception {

		// An explicit value map takes precedence over a decoding entity.
		if (field.getValueMap() != null) {
			return field.getValueMap();
		} else if (field.getDecodingEntityClassName() != null) {
			HashMap<Object, String> ret = new HashMap<Object, String>();
			@SuppressWarnings("unchecked")
			Class<Serializable> cls = (Class<Serializable>) Class.forName(field.getDecodingEntityClassName());
			Method keyMethod = ReflUtils.getReadMethod(cls, field.getDecodingEntityKeyPropertyName());
			Method descMethod = ReflUtils.getReadMethod(cls, field.getDecodingEntityDescriptionPropertyName());
			
			// If either getter is missing, an empty map is returned rather than null.
			if (keyMethod != null && descMethod != null) {
				ICrudService<Serializable> service = getCrudService(cls, null);
			
				List<Serializable> allRows = service.readAll();
				for (Serializable element : allRows) {
					// The description goes through String.valueOf, so a null description is stored
					// as "null". A repeated key keeps the last row's description.
					ret.put(keyMethod.invoke(element), String.valueOf(descMethod.invoke(element)));
				}
			}
			return ret;
		}
		// Null means the field has neither a value map nor a decoding entity.
		return null;
	}

	/**
	 * Scarica un allegato (blob o testo)
	 * @throws ForeignKeyException 
	 * 
	 * */
	@Override
public String createFileLink(GetByIdRequest getByIdRequest, String fieldName) throws  ForeignKeyException, ServiceException{
		
		
		String url = null;
		Serializable entity;
		try {
			// Loading goes through getById, so the same crud context setup and error wrapping
			// apply.
			entity = getById(getByIdRequest);
			Object content = PropertyUtils.getProperty(entity, fieldName);
					
			if (content instanceof Blob) {
				// Each branch writes one file in the download folder and keeps only its random
				// name as the returned url.
				url = writeBlobToFile((Blob)content, getServletContext());
			} else if (content instanceof String) {
				// Text content is written with FileWriter, which uses the platform default
				// charset.
				url = ServletUtils.getRandomFilename(null);
				File realPath = FileUtils.getFile(ServletUtils.getDownloadFolder(getServletContext()), url);
				BufferedWriter writer = new BufferedWriter(new FileWriter(realPath));
				try {
					writer.write((String)content);
				} finally {
					writer.close();
				}
			} else if (content instanceof UrlFile) {
				// The UrlFile string is treated as a server file path. If that file does not
				// exist, no copy is made and null is returned.
				File sourceFile = new File(((UrlFile)content).getUrlString());
				if (sourceFile.exists()) {
					url = ServletUtils.getRandomFilename(null);
					File realPath = FileUtils.getFile(ServletUtils.getDownloadFolder(getServletContext()), url);
					FileUtils.copyFile(sourceFile, realPath);
				}
			} else {
				// An empty field is reported to the user with an HTML message. Other unhandled
				// types are only logged, and null is returned.
				if (content == null) {
					throw new ServiceException("Il campo " + fieldName + " dell'oggetto selezionato &egrave; vuoto.<br/>Non c'&egrave; nulla da scaricare");
				}
				log.error(String.format("Unable to download an object of class %s (value of the field %s of an object %s with id %s", content.getClass().getName(), fieldName, getByIdRequest.getClassName(), String.valueOf(getByIdRequest.getId())));
			}
		} catch (ServiceException e) {
			// ServiceException is rethrown unchanged so its own message reaches the client. Other
			// exceptions below are wrapped using only their message.
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ServiceException(e.getMessage());
		}
		
		return url;
	}
	/**
	 * Number of bytes copied per read when writing a blob to disk.
	 */
	private static final int BUFFER_SIZE = 10240;
	public static String writeBlobToFile(Blob blob, ServletContext context) throws SQLException, IOException {

		String outputFileName = null;
		InputStream inputStream = blob.getBinaryStream();

		// The returned name is relative to the download folder, not a full path.
		outputFileName = ServletUtils.getRandomFilename(null);
		File outputFilePath = FileUtils.getFile(ServletUtils.getDownloadFolder(context), outputFileName);

		// opens an output stream to save into file
		FileOutputStream outStream = null;

		int bytesRead = -1;
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			outStream = new FileOutputStream(outputFilePath);
			// Copying stops on the first read that returns zero or less. The finally block closes
			// both streams even when the copy fails.
			while ((bytesRead = inputStream.read(buffer))>0) {
				outStream.write(buffer, 0, bytesRead);
			}
		} finally {
			if (outStream != null) outStream.close();
			inputStream.close();
		}

		if (log.isDebugEnabled()) {
			log.debug("Write Blob data to file " + outputFileName);
		}
		return outputFileName;
	}

	
	/**
	 * Ritorna l'entità ricercata per id
	 * @throws ServiceException
	 */
	@Override
	public Serializable getById(GetByIdRequest getByIdRequest) throws ServiceException {
		Serializable entity = null;
		try {
			@SuppressWarnings("unchecked")
			ICrudService<Serializable> service = getCrudService((Class<Serializable>) Class.forName(getByIdRequest.getClassName()), getByIdRequest.getParameters());
			service.getCrudContext().setJoinFields(getByIdRequest.getJoinFields());
			service.getCrudContext().setParameters(getByIdRequest.getParameters());
			service.getCrudContext().setAuditId(getByIdRequest.getAuditId());
			// The id is passed as received and may yield whatever readOne returns when nothing
			// matches.
			entity = service.readOne(getByIdRequest.getId());
		} catch (Exception e) {
			log.error(StringUtils.stackTraceToString(e));
			throw new ServiceException(e.getMessage());
		}
		log.debug("ESEGUITO GET BY ID");
		return entity;
	}
	
	/**
	 * Aggiunge un elemento
	 * @throws ServiceException
	 */
	@Override
	public Serializable add(EditRequest<Serializable> editRequest) throws ServiceException {
		// The service is chosen by the element's runtime class. No join fields are set for writes.
		ICrudService<Serializable> service = getCrudService((Class<Serializable>)editRequest.getElement().getClass(), editRequest.getParameters());
		service.getCrudContext().setParameters(editRequest.getParameters());
		service.getCrudContext().setAuditId(editRequest.getAuditId());
		service.create(editRequest.getElement(), editRequest.getFieldNames());
		log.debug("ESEGUITO ADD");
		// The same element instance is returned, so any change the service made to it in place
		// reaches the caller.
		return editRequest.getElement();
	}

	/**
	 * Modifica un elemento
	 * @throws ServiceException
	 */
	@Override
	public Serializable update(EditRequest<Serializable> editRequest) throws ServiceException {
		ICrudService<Serializable> service = getCrudService((Class<Serializable>)editRequest.getElement().getClass(), editRequest.getParameters());
		service.getCrudContext().setParameters(editRequest.getParameters());
		service.getCrudContext().setAuditId(editRequest.getAuditId());
		service.update(editRequest.getElement(), editRequest.getFieldNames());
		log.debug("ESEGUITO UPDATE");
		return editRequest.getElement();
	}

	/**
	 * Cancella un elemento
	 * @throws ServiceException
	 */
	@Override
	public String remove(EditRequest<Serializable> editRequest) throws ServiceException {
		ICrudService<Serializable> service = getCrudService((Class<Serializable>)editRequest.getElement().getClass(), editRequest.getParameters());
		service.getCrudContext().setParameters(editRequest.getParameters());
		service.getCrudContext().setAuditId(editRequest.getAuditId());
		service.delete(editRequest.getElement());
		log.debug("ESEGUITO REMOVE");
		return "OK";
	}

	@SuppressWarnings("unchecked")
	protected <T extends Serializable> ICrudService<T> getCrudService(Class<T> crudClass, Map<String, Serializable> parameters) throws ServiceException {
		// Profiling classes such as Group subclasses need an entry for their exact class and never
		// fall back to the Serializable default.
		if (Group.class.isAssignableFrom(crudClass) || ProfilationUiElement.class.isAssignableFrom(crudClass)) {
			ManagedServiceType<? extends AbstractCrudService<?>, ?> profilingCrudServiceType = defaultCrudServiceTypes.get(crudClass);
			if (profilingCrudServiceType != null) {
				return (ICrudService<T>) JWApplication.getCrudService(profilingCrudServiceType, crudClass);
			} else {
				String message = "Unable to perform profiling crud operation: default profiling crud service not configured!";
				log.error(message);
				throw new ServiceException(message);
			}
		} else {
			// Ordinary classes are looked up by exact class first, then through the
			// Serializable.class fallback registered by configureDefaultCrudServiceType.
			ManagedServiceType<? extends AbstractCrudService<?>, ?> crudServiceType = defaultCrudServiceTypes.get(crudClass);
			if (crudServiceType == null) {
				crudServiceType = defaultCrudServiceTypes.get(Serializable.class);
			}
			if (crudServiceType != null) {
				return (ICrudService<T>)JWApplication.getCrudService(crudServiceType, crudClass);
			} else {
				String message = "Unable to perform a crud operation: default crud service not configured!";
				log.error(message);
				throw new ServiceException(message);
			}
		}
	}
	@Override
	public String[] getExportTemplates(String templateId, IExportFormat format) throws ServiceException {
		String[] result = null;
		// A blank id or a null format returns null rather than an empty array.
		if (!StringUtils.isBlank(templateId) && format != null) {			
			File templatesDir;
			try {
				templatesDir = ServletUtils.getTemplatesFolder(getServletContext());
			} catch (IOException e) {
				log.error("Unable to find templates", e);
				throw new ServiceException("Unable to find templates");
			}
			// The format extension is reduced to its bare form, so ".xls" becomes "xls" for the
			// comparison below.
			final String extension = FilenameUtils.getExtension(format.getExtension());
			// Dots in the id become folders, so "sales.monthly" is looked up in
			// templates/sales/monthly.
			String[] templateSubPaths = org.apache.commons.lang.StringUtils.split(templateId, '.'); 
			File moduleTemplatesDir = FileUtils.getFile(templatesDir, templateSubPaths);
			// The filter looks only at the name's extension, so it works both for folder listings
			// and for resource paths.
			FilenameFilter filenameFilter = new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String name) {
					String e = FilenameUtils.getExtension(name);
					return extension.equals(e);
				}
			};
			
			// An absolute folder is listed on disk. A relative one is listed through the servlet
			// context resources.
			if (moduleTemplatesDir.isAbsolute()) {
				String[] templateArray = moduleTemplatesDir.list(filenameFilter);
				// the folder may not exist
				if (templateArray == null) {
					// A missing folder gives an empty array, not null.
					return new String[0];
				}
				for (int i = 0; i < templateArray.length; i++) {
					templateArray[i] = FilenameUtils.getBaseName(templateArray[i]);
				}
				return templateArray;
			} else {
				// getResourcePaths needs a path starting with "/", so one is added when the prefix
				// is not already "/".
				String path = moduleTemplatesDir.getPath();
				String prefix = FilenameUtils.getPrefix(path);
				if (!prefix.equalsIgnoreCase("/")) {
					path = "/" + path;
				}
				// Entries are full resource paths, and subfolder entries end with "/" so their
				// empty extension fails the filter.
				Set<String> templateSet = getServletContext().getResourcePaths(path);
				
				if (templateSet == null) {
					return new String[0];
				}
				Iterator<String> iter = templateSet.iterator();
				List<String> list = new ArrayList<String>();
				while (iter.hasNext()) {
					String p = iter.next();
					// Only base names are returned, so "/templates/sales/q1.xls" is listed as
					// "q1".
					if (filenameFilter.accept(null, p)) {
						list.add(FilenameUtils.getBaseName(p));
					}
				}
				return list.toArray(new String[list.size()]);				
			}
		}
		return result;
	}
	
	
}
