/*
 * Declares the client's user-facing texts as a GWT Messages interface, so an implementation
 * obtained through GWT.create returns the translation for the active locale or, failing that, the
 * @DefaultMessage text. Methods without parameters return fixed labels, titles and notices.
 * Methods with parameters put their arguments into the {0}, {1} placeholders in order. The texts
 * follow MessageFormat quoting, so a doubled apostrophe prints as a single one.
 */
package it.galderex.jwolfgwt.client.i18n;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import java.util.Date;

@LocalizableResource.DefaultLocale("en_US")
public interface UIResources extends Messages {

    /**
     * Each method is looked up by its own key, so two methods with identical default text, such as
     * selectRow and selectOneRow, can still be translated differently.
     */
    @DefaultMessage("Save")
    String save();

    @DefaultMessage("Cancel")
    String cancel();

    @DefaultMessage("Close")
    String close();

    @DefaultMessage("Close all")
    String closeAll();

    @DefaultMessage("Close all except this")
    String closeOthers();

    @DefaultMessage("Username")
    String userName();

    @DefaultMessage("Password")
    String password();

    @DefaultMessage("Login")
    String actionLogin();

    @DefaultMessage("Starting...")
    String waitAppStart();

    @DefaultMessage("Invalid username and/or password!")
    String invalidUser();

    @DefaultMessage("Disabled user")
    String disabledUser();

    @DefaultMessage("Login")
    String loginTitle();

    @DefaultMessage("Unable to initialize the control: {0}")
    @Key("crudLookupError_param")
    String crudLookupError(String message); 
    
    
    /**
     * The no-argument overload keeps the default key crudLookupError and has no placeholder.
     */
    @DefaultMessage("Unable to initialize the control")
    String crudLookupError();

    @DefaultMessage("Search")
    String search();

    @DefaultMessage("Search for {0}")
    String searchFor(String text);

    @DefaultMessage("Select a record")
    String selectRow();

    @DefaultMessage("Select a record")
    String selectOneRow();

    /**
     * The two literals are joined into one message at compile time, with a single {0} that
     * receives the module name.
     */
    @DefaultMessage("ModuleFactory is unable to instantiate the module {0}. Verify that the class name is correct, that the class " +
                      "extends Canvas, implements IModule, and that has an empty constructor (without parameters)")
    String invalidModule(String moduleName);

    @DefaultMessage("Export data...")
    String gridExport();

    @DefaultMessage("Copy cell...")
    String copyCell();

    @DefaultMessage("Copy row...")
    String copyRow();

    @DefaultMessage("You can insert one entity at a time")
    String errorInsertEntity();

    @DefaultMessage("Select a record from the master entity")
    String errorSelectMasterEntity();

    @DefaultMessage("You can update one entity at a time")
    String errorUpdateEntity();

    @DefaultMessage("Select a row to view its details")
    String warningRecord();

    @DefaultMessage("Select a row to view its image")
    String warningRecordViewImage();


    @DefaultMessage("Warning no data is being updated")
    String warningUpdate();

    @DefaultMessage("Refresh")
    String refresh();

    @DefaultMessage("Details")
    String detail();

    @DefaultMessage("Insert")
    String insert();

    @DefaultMessage("Update")
    String update();

    @DefaultMessage("Delete")
    String delete();

    @DefaultMessage("Delete the selected row?")
    String deleteConfirmMessage();

    @DefaultMessage("Exit")
    String exit();

    @DefaultMessage("The tax code must have only 16 characters")
    String errorLenghtTaxCode();

    @DefaultMessage("Invalid characters in the tax code")
    String errorCharactersTaxCode();

    @DefaultMessage("Invalid tax code")
    String invalidTaxCode();

    @DefaultMessage("The field is not a date")
    String errorFieldDate();

    /**
     * Each date check message takes the bound the date was compared against, not the rejected
     * value.
     */
    @DefaultMessage("The date must be equal to {0}")
    String errorDateEquals(Date data);

    @DefaultMessage("The date must be greater than {0}")
    String errorDateGreater(Date data);

    @DefaultMessage("The date must be greater or equal than {0}")
    String errorDateGreatEq(Date data);

    @DefaultMessage("Clear")
    String clean();

    @DefaultMessage("The date must be less than {0}")
    String errorDateLess(Date data);

    @DefaultMessage("The date must be less or equal than {0}")
    String errorDateLessEq(Date data);

    @DefaultMessage("Invalid operator: {0}")
    String invalidOperator(String operatore);

    @DefaultMessage("Invalid number: {0}")
    String invalidNumber(Object valore);

    /**
     * For example, errorFieldEq("Name") yields "This field can't be equal to Name", because the
     * doubled apostrophe collapses to one.
     */
    @DefaultMessage("This field can''t be equal to {0}")
    String errorFieldEq(String campo);

    @DefaultMessage("The value can''t be equal to {0}")
    String errorValueEq(Object valore);

    @DefaultMessage("The value must be greater than  {0}")
    String errorValuegreat(Object valore);

    @DefaultMessage("The value must be greater or equal than  {0}")
    String errorValueGreatEq(Object valore);

    @DefaultMessage("The value must be less than  {0}")
    String errorValueLess(Object valore);

    @DefaultMessage("The value must be less or equal than  {0}")
    String errorValueLessEq(Object valore);

    @DefaultMessage("Guest")
    String guest();

    @DefaultMessage("Criteria''s properties can''t be null!!! ")
    String errorCriteria();

    @DefaultMessage("Show picture")
    String showPicture();

    @DefaultMessage("Download")
    String download();

    /**
     * Arguments fill the placeholders in declaration order, so
     * errorInvalidDatasourceField("users", "email") yields "Error!!! Field not found in the
     * datasource users: email. It is required!!".
     */
    @DefaultMessage("Error!!! Field not found in the datasource {0}: {1}. It is required!!")
    String errorInvalidDatasourceField(String datasource, String field);

    @DefaultMessage("Warning")
    String warning();

    /**
     * The concatenated text has no placeholders, so the method takes no arguments, and doesn''t
     * prints with a single apostrophe.
     */
    @DefaultMessage("WARNING: an error occured in the FieldHelper.setNumberTextValidatorRange(TextItem inizioItem, TextItem fineItem). Maybe the TextItem doesn''t " + "accept only numerical values")
    String errorFieldHelper();

    /**
     * The <br /> only becomes a line break where the text is rendered as HTML; as plain text the
     * tag shows literally.
     */
    @DefaultMessage("Connection lost to the server.<br />Please check your network and refresh the page")
    String errorConnectionLost();

    /**
     * {0} takes the class name and {1} the message. It has the same HTML break as errorConnectionLost.
     */
    @DefaultMessage("An error occured calling the service: {0}<br />{1}")
    String errorCallService(String className, String message);

    @DefaultMessage("User not logged in")
    String userNotLogged();

    @DefaultMessage("User not authorized to execute this service")
    String userNotAuthorized();

    @DefaultMessage("Primary key violation")
    String primaryKeyException();

    @DefaultMessage("Foreign key violation")
    String foreignKeyException();

    /**
     * Weekday names are fixed messages, not taken from the locale's date settings, so every
     * language needs its own translations.
     */
    @DefaultMessage("Monday")
    String monday();

    @DefaultMessage("Tuesday")
    String tuesday();

    @DefaultMessage("Wednesday")
    String wednesday();

    @DefaultMessage("Thursday")
    String thursday();

    @DefaultMessage("Friday")
    String friday();

    @DefaultMessage("Saturday")
    String saturday();

    @DefaultMessage("Sunday")
    String sunday();

    @DefaultMessage("Please wait...")
    String pleaseWait();

    @DefaultMessage("Export")
    String export();

    @DefaultMessage("Export data")
    String exportTitle();

    @DefaultMessage("Export format")
    String exportFormat();

    @DefaultMessage("Xml (.xml)")
    String exportFormatXML();

    @DefaultMessage("Comma separated value (.csv)")
    String exportFormatCSV();

    @DefaultMessage("Microsoft Excel 97 (.xls)")
    String exportFormatXLS();

    @DefaultMessage("Microsoft Excel 2007+ xml (.xlsx)")
    String exportFormatOOXML();

    @DefaultMessage("Open Document Format (.ods)")
    String exportFormatODS();

    @DefaultMessage("Include fields")
    String exportOnlyVisibleFields();

    /**
     * The \" sequences are Java escapes, so the message shows real double quotes; the example
     * values are literal text, not placeholders.
     */
    @DefaultMessage("Decode field values (e.g. 1->\"John Smith\")")
    String exportDecodeFieldsValues();

    @DefaultMessage("Decorate field values (e.g. 1256.4357->$ 1,256.44)")
    String exportDecorateFieldsValues();
    
    @DefaultMessage("Error fetching data")
    String errorFetch();

    @DefaultMessage("Error generating export data")
    String errorExportGenerate();

    @DefaultMessage("Error rendering export file")
    String errorExportFile();

    @DefaultMessage("Unable to perform a crud operation: default crud service not configured!")
    String errorCrudService();

    @DefaultMessage("Error removing element")
    String errorRemove();

    @DefaultMessage("Error updating element")
    String errorUpdate();

    @DefaultMessage("Error creating element")
    String errorAdd();
    
    @DefaultMessage("Paper size")
    String pageSize();    

    @DefaultMessage("Orientation")
    String pageOrientation();

    @DefaultMessage("Portrait")
    String portrait();

    @DefaultMessage("Landscape")
    String landscape();
    
    @DefaultMessage("The identifier returned by the server is invalid. Please check your server code (or hibernate mapping)")
    String invalidId();

    @DefaultMessage("Template")
    String selectTemplateFileTitle();
        
	@DefaultMessage("Password change")
	String labelPasswordChange();
	
	@DefaultMessage("New password")
	String labelNewPassword();

	@DefaultMessage("Re-enter new password")
	String labelReEnterNewPassword();
	
	@DefaultMessage("Password fields must contain the same value")
	String messagePasswordsNotEqual();
	
	@DefaultMessage("Password changed")
	String messagePasswordSavingSuccess();

    @DefaultMessage("Please, verify entered password")
    String messageVerifyEnteredPassword();
    
    @DefaultMessage("Yes")
    String yes();
    
    @DefaultMessage("No")
    String no();

    @DefaultMessage("Ok")
    String ok();
}
