/*
 * Keeps a registry of the client's image files: each constant is built from a file name, split
 * into base name and extension, and adds itself to a shared static list when the class
 * initializes. path and relativePath rebuild the file path from the image subdirectory, the base
 * name and, if set, the extension. path also prefixes GWT's module base URL so the browser can
 * load the image. getImages exposes the registry.
 */
package it.galderex.jwolfgwt.client.ui;

import com.google.gwt.core.client.GWT;

import java.util.ArrayList;
import java.util.List;

public class ImageBundle {

    /**
     * Relative to the module base URL. getImageSubDir returns it, so a subclass can point its
     * images elsewhere.
     */
    private static final String IMAGE_SUBDIR = "jwolfgwt/images/";
    /**
     * Must stay declared before the constants: static fields initialize in text order, and each
     * constant's constructor adds to this list, so the list would still be null if it came later.
     */
    private static final List<ImageBundle> imageList = new ArrayList<>();

    /**
     * Each constant registers itself in imageList, so the list order matches the declaration order
     * here.
     */
    public static final ImageBundle BACK = new ImageBundle("back.png");
    public static final ImageBundle BALL_BLUE = new ImageBundle("ball_blue.png");
    public static final ImageBundle BALL_GREY = new ImageBundle("ball_grey.png");
    public static final ImageBundle BALL_GREEN = new ImageBundle("ball_green.png");
    public static final ImageBundle BALL_RED = new ImageBundle("ball_red.png");
    public static final ImageBundle BALL_ORANGE = new ImageBundle("ball_orange.png");
    public static final ImageBundle BALL_YELLOW = new ImageBundle("ball_yellow.png");
    public static final ImageBundle BALL_LIGHTBLUE = new ImageBundle("ball_lightblue.png");
    public static final ImageBundle BALL_BLACK = new ImageBundle("ball_black.png");
    public static final ImageBundle BALL_VIOLET = new ImageBundle("ball_violet.png");
    public static final ImageBundle BLANK = new ImageBundle("blank.gif");
    public static final ImageBundle CALENDAR = new ImageBundle("calendar.png");
    public static final ImageBundle CANCEL = new ImageBundle("cancel.png");
    public static final ImageBundle CHECK = new ImageBundle("check.png");
    public static final ImageBundle CLEAN = new ImageBundle("clean.png");
    public static final ImageBundle DATE_TIME = new ImageBundle("date_time.png");
    public static final ImageBundle DELETE = new ImageBundle("delete.png");
    public static final ImageBundle DENIED = new ImageBundle("denied.png");
    public static final ImageBundle DETAIL = new ImageBundle("detail.png");
    public static final ImageBundle EDIT = new ImageBundle("edit.png");
    public static final ImageBundle EXPORT = new ImageBundle("export.png");
    public static final ImageBundle INFO = new ImageBundle("info.png");
    public static final ImageBundle INSERT = new ImageBundle("insert.png");
    public static final ImageBundle LOGOUT = new ImageBundle("logout.png");
    public static final ImageBundle MODULE = new ImageBundle("module.png");
    public static final ImageBundle PHOTO = new ImageBundle("photo.png");
    public static final ImageBundle REFRESH = new ImageBundle("refresh.png");
    public static final ImageBundle RESET = new ImageBundle("reset.png");
    public static final ImageBundle SAVE = new ImageBundle("save.png");
    public static final ImageBundle SEARCH = new ImageBundle("search.png");
    public static final ImageBundle HELP = new ImageBundle("help.png");
    public static final ImageBundle COPY_CELL = new ImageBundle("copyCell.png");
    public static final ImageBundle COPY_ROW = new ImageBundle("copyRow.png");
    public static final ImageBundle COPY = new ImageBundle("copy.png");
    public static final ImageBundle DATA_AVAILABLE = new ImageBundle("data_available.png");
    public static final ImageBundle DATA_NOT_AVAILABLE = new ImageBundle("data_not_available.png");
    public static final ImageBundle CHANGE_PWD = new ImageBundle("change_password.png");
    public static final ImageBundle MAXIMIZE_TABSET = new ImageBundle("maximize_tabset.png");
    public static final ImageBundle RESTORE_TABSET = new ImageBundle("restore_tabset.png");

    public static final ImageBundle LINK = new ImageBundle("link.png");

    public static final ImageBundle LOGO_LOGIN = new ImageBundle("logo_login.png");

    public static final ImageBundle LOGO_TITLE = new ImageBundle("logo_title.png");


    private String name;
    private String extension;

    /**
     * Only the first two dot-separated parts are kept. "back.png" gives name "back" and extension
     * "png", "a.b.png" gives name "a" and extension "b", and a name with no dot leaves extension
     * null.
     */
    protected ImageBundle(String name) {
        String[] split = name.split("\\.");
        this.name = split[0];
        if (split.length > 1)
            this.extension = split[1];
        imageList.add(this);
    }

    /**
     * Replaces the extension used by path and relativePath; passing null makes both paths end at
     * the base name with no dot.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Read by both path methods instead of using the constant directly, so an override changes
     * both.
     */
    public String getImageSubDir() {
        return IMAGE_SUBDIR;
    }

    /**
     * For BACK this returns the module base URL followed by "jwolfgwt/images/back.png".
     */
    public String path() {
        return GWT.getModuleBaseURL() + getImageSubDir() + name + (extension != null ? '.' + extension : "");
    }

    /**
     * Same as path without the module base URL, e.g. "jwolfgwt/images/back.png".
     */
    public String relativePath() {
        return getImageSubDir() + name + (extension != null ? '.' + extension : "");
    }

    /**
     * Returns the registry list itself, so changes made by a caller alter what later callers see.
     */
    public static List<ImageBundle> getImages(){
        return imageList;
    }
}
