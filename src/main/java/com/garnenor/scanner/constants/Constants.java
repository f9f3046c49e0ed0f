/*
 * Holds the app-wide constants in one class: integer codes for dialog results, loaders, fragments
 * and file options, dialog and error text, intent extra keys, scanner web addresses, and
 * JavaScript snippets meant to run inside a web page. WEB_DCIM is the only field that is not
 * final, so it is the only one that can change at run time. Every final primitive or String field
 * here is a compile-time constant, which Java copies into each class that reads it. After changing
 * one of these values, recompile every class that uses it, or those classes keep the old value.
 */
package com.garnenor.scanner.constants;

/**
 * Every member is static, so reading any of them needs no instance of the class.
 */
public class Constants {
	
	/**
	 * APP_PACKAGE_FREE equals the package this class sits in, and the paid variant adds a suffix
	 * to it.
	 */
	public static final String APP_PACKAGE_FREE = "com.garnenor.scanner";
	public static final String APP_PACKAGE_PAID = "com.garnenor.scannerpaid";
	
	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int NEG_ONE = -1;
	public static final int DISMISS = 10;
	public static final int EXIT = 2;
	public static final int ERROR_SDCARD = 10;
	
	public static final int RESULT_NEW_FOLDER = 12;
	public static final int INTENT_RESULT_WIFI = 23;
	public static final int RESULT_RENAME = 13;
	public static final int RESPONSE_CODE_SHOW_FILES = 212;
	public static final int SHOW_SAVE_AS_DIALOG = 101;
	public static final int RESULT_PDF_MERGE = 102;
	public static final int SHOW_SENT_TO_DIALOG = 102;
	public static final int RESULT_FILE_SIZE = 99;
	public static final int RESULT_FILE_TYPE = 90;
	public static final int SHOW_DELETE_CONFIRM_DIALOG = 103;
	public static final int RESULT_ALERT_DIALOG = 34;
	public static final int RESULT_ALERT_SYNC_DIALOG = 314;
	public static final int RESULT_INPUT_EMPTY_FILENAME = 202;
	
	/**
	 * Page sizes use 904 to 908 and file types use 901 to 903, so the two groups never overlap. A
	 * single int can therefore say which option of either group was picked.
	 */
	public static final int FILE_SIZE_A4 = 905;
	public static final int FILE_SIZE_LETTER = 904;
	public static final int FILE_SIZE_RECEIPT = 906;
	public static final int FILE_SIZE_BUSINESS = 907;
	public static final int FILE_SIZE_LEGAL = 908;
	public static final int FILE_TYPE_PDF = 903;
	public static final int FILE_TYPE_JPG = 902;
	public static final int FILE_TYPE_PNG = 901;
	
	public static final long SPLASHSCREEN_DURATION = 2000;
	/**
	 * The value carries its own surrounding double quotes, the same character as DOUBLE_QUOTE. A
	 * String equals check against it matches only names held in that quoted form, not the bare
	 * network name.
	 */
	public static final String CONNECTION_NAME = "\"WiFly2012-4c8196c1\"";
	public static final String WIFI_PASSWORD = "88888888";
	
	public static final String PNG = "PNG";
	public static final String BMP = "BMP";
	public static final String JPG = "JPG";
	public static final String JPEG = "JPEG";
	public static final String PDF = "PDF";
	
	
	/**
	 * All twelve loader IDs below are distinct, so none can be mistaken for another when they are
	 * used as the same kind of key.
	 */
	public static final int LOADER_IMAGE_PROCESS = 301;
	public static final int LOADER_APP_START = 341;
	public static final int LOADER_NEW_FOLDER = 3430;
	public static final int LOADER_FOLDER = 123;
	public static final int LOADER_MULTIPLE_DELETE = 777;
	public static final int LOADER_DELETE = 77;
	public static final int LOADER_FILE = 450;
	public static final int LOADER_FILE_COPY = 1243;
	public static final int LOADER_COPY_TO_FOLDER = 555;
	public static final int LOADER_RENAME = 23;
	public static final int LOADER_CONNECT = 987;
	public static final int LOADER_DOWNLOAD = 78;
	
	
	public static final int FOLDER_FRAGMENT = 410;
	public static final int FILE_FRAGMENT = 420;
	
	public static final long RESTART_MILLI_SEC = 500;
	/**
	 * Because this is a compile-time true, any if on DEBUG_ENABLED always takes its true branch.
	 * Flipping it affects only classes that are recompiled afterwards.
	 */
	public static final boolean DEBUG_ENABLED = true;
	
	public static final String DELETE_DIALOG_TAG = "delete_progress_dialog";
	
	public static final String DEFAULT_FOLDER_NAME = "Default Folder";
	
	public static final int HTTP_STATUS_OK = 200;
	/**
	 * In java.text date-pattern letters, yyyy/MM/dd gives a four-digit year and two-digit month
	 * and day joined by slashes. HH gives the 24-hour clock, where hh would give the 12-hour
	 * clock.
	 */
	public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	public static final long SLEEP_TIME = 1000;
	public static final int MAX_RELOAD_COUNT = 5;
	
	/*** Intent Extra Key Name **********/
	public static final String EXTRA_APP_START_FIRST = "app_start_status";
	/**
	 * A sender and a receiver must read the same constant here, because a mistyped literal key
	 * simply finds no extra instead of failing.
	 */
	public static final String  EXTRA_FILE_SELECTED = "selectedfiles";
	public static final String  DIALOG_WIFI_TAG = "wifi_tag";
	public static final String  EXTRA_WIFI_ACCESS_POINTS = "only_access_points";
	public static final String  EXTRA_WIFI_ENABLE = "wifi_enable_next_on_connect";
	public static final String  EXTRA_WIFI_NAME = "wifi_name";
	public static final String  EXTRA_WIFI_PASSWORD = "extra_wifi_password";
	public static final String  PASSDIALOG = "Passdialog";
	public static final String  EXTRA_SAVED_FOLDER = "extra_saved_folder";
	public static final String  EXTRA_BUTTON_TYPE = "extra_button_type";
	public static final String  EXTRA_FRAGMENT_TYPE = "extra_fragment_type";
	public static final String EXTRA_FILE_NAME_IN_FILE_FRAG = "EXTRA_FILE_NAME_IN_FILE_FRAG";
	public static final String  EXTRA_DIALOG_DELETE_STATUS = "extra_dialog_delte_status";
	public static final String  EXTRA_FILE_SHOW_DIALOG = "showDialogFragment";
	public static final String  EXTRA_WIFI_BUTTON = "extra_prefs_show_button_bar";
	public static final String  EXTRA_DIALOG_TITLE = "title";
	public static final String EXTRA_FILE = "extra_file";
	public static final String EXTRA_LAST_USED_WIFI_NAME = "last_wifi_name";
	
	
	/**
	 * Same text as the platform's connectivity-change broadcast action, so a receiver filtered on
	 * it hears network switches.
	 */
	public static final String CONN_CHANGE_INTENT = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Starts with a space, so a network name prepended with no separator still reads as a
	 * sentence.
	 */
	public static final String CONN_SUCESS_MSG = " has been chosen as scanner wifi";
	public static final int Button_ID = 234;
	
	public static final String SDCARD_INTENT_SCHEME = "file";
	public static final String ERROR_MSG_SDCARD = "SDCard not found";
	public static final String ERROR_MSG_PASSWORD = "Please enter correct Password";
	
	/**
	 * WEB_DCIM_IMAGE and MAIN_WEB_URL hold identical text. MAIN_WEB_URL_REP differs from them in
	 * exactly two places: it has no colon before sda1 and it ends with a trailing slash.
	 */
	public static final String WEB_DCIM_IMAGE = "http://http_phote.asp/:sda1/DCIM/Image";
	/**
	 * Not final, so any code may reassign it, and every later read sees the new value. Unlike the
	 * constants, it is read from the field each time rather than copied into callers.
	 */
	public static String WEB_DCIM = "http://http_phote.asp/:sda1/DCIM";
	public static final String MAIN_WEB_URL = "http://http_phote.asp/:sda1/DCIM/Image";
	public static final String MAIN_WEB_URL_REP = "http://http_phote.asp/sda1/DCIM/Image/";
	public static final String MAIN_WEB_URL_GARNENOR = "http://www.scanner-vendor.example/sda1/DCIM/Image";
	public static final String MAIN_WEB_URL_GARNENOR_SDCARD = "http://www.scanner-vendor.example/sda1/lVidPid.dat";
	/**
	 * Ends in a slash, so a bare file name appended to it forms a full address under the image
	 * folder. The image-folder address two lines up has no slash and names only the folder.
	 */
	public static final String MAIN_WEB_URL_FILE = "http://www.scanner-vendor.example/sda1/DCIM/Image/";
	public static final String ALERT_DIALOG_OK = "Delete";
	public static final String ALERT_DIALOG_CANCEL = "Cancel";
	public static final String ALERT_DIALOG_SYNC_OK = "OK";
	public static final String ALERT_DIALOG_GOTO_FOLDER = "Go to folder";
	public static final String DIALOG_NEW_FILE_QUES = "Enter new file name";
	public static final String DIALOG_NEW_FOLDER_QUES = "Enter new folder name";
	public static final String DIALOG_SAVE_AS_FOLDER = "Edit Folder Name";
	public static final String DIALOG_SELECT_FOLDER = "Select a Folder: ";
	public static final String DIALOG_NEW_FOLDER = "New Folder";
	public static final String DIALOG_NEW_FILE = "New File";
	public static final String DIALOG_DELETE = "Delete";
	public static final String DIALOG_SAVE_AS_FOLDER_TITLE = "Edit Folder Name";
	public static final String DIALOG_SELECT_FOLDER_TITLE = "Select a Folder: ";
	public static final String DIALOG_NEW_FOLDER_TITLE = "New Folder";
	public static final String DIALOG_NEW_FILE_TITLE = "New File";
	public static final String DIALOG_PDF_NEW_FILE_QUES = "Enter new file name";
	public static final String DIALOG_PDF_TITLE = "Merge Files";
	public static final String SCANNER_FOLDER_NAME = "MyScans";
	public static final String SHARED_PREFERENCE_NAME = "garnenor_pref";
	public static final String SYNC_INFO_TITLE = "Information";
	public static final String SYNC_INFO_MSG = "Files have successfully transferred.";
	
	/**
	 * These three messages, and several below, are typed CharSequence rather than String. They fit
	 * calls that take a CharSequence but need toString() wherever a String is required.
	 */
	public static final CharSequence SCAN_RESULT_SUCESS = "Downloading successful";
	public static final CharSequence SCAN_RESULT_FAILURE_CONN = "Downloading failed due to unavailability of Network";
	public static final CharSequence SCAN_RESULT_FAILURE = "Downloading failed";
	public static final String SCAN_RESULT_INCORRECT_SCANNER = "Example Imaging scanner was not located.  Please put your scanner in wifi mode and try connecting again.";
	
	/**
	 * All thirteen camera stage values differ, so no two stages collide when used as names or
	 * keys.
	 */
	public static final String CAMERA_FILE_ORG_SOURCE_SIZE = "camimgsize";
	public static final String CAMERA_FILE_ORG_SOURCE = "camimg1";
	public static final String CAMERA_FILE_ROTATE_SOURCE = "camimgrotate";
	public static final String CAMERA_FILE_BW_SOURCE = "camimgbw";
	public static final String CAMERA_FILE_BMP_SOURCE = "camimgbmp";
	public static final String CAMERA_FILE_PNG_SOURCE = "camimgpng";
	public static final String CAMERA_FILE_JPG_SOURCE = "camimgjpg";
	public static final String CAMERA_FILE_SCALE_SOURCE = "camimgscale";
	public static final String CAMERA_FILE_PERS_SCALE_SOURCE = "camimgScalepers";
	public static final String CAMERA_FILE_PERS_SOURCE = "camimgpers";
	public static final String CAMERA_FILE_PDF_SOURCE = "camimgpdf";
	public static final String CAMERA_FILE_CONTRAST_SOURCE = "camimgcontrast";
	public static final String CAMERA_FILE_GRAY_SOURCE = "camimggray";
	public static final CharSequence ERROR_WIFI_CONNECTION_FAIL = "Could not connect to scanner after several attempts";
	public static final CharSequence ERROR_DATA_RETRIVAL_SCANNER = "Failed to retrieve data from scanner";
	public static final CharSequence ERROR_PARENT_FOLDER = "Parent folder not available";
	
	public static final String DIALOG_WIFI_CONFIRM_TITLE = "Confirm wifi network name";
	public static final String DIALOG_WIFI_DONE = "Confirm";
	/**
	 * The '@' here is the same text as MARKER, so replacing MARKER with a network name turns this
	 * into the full question.
	 */
	public static final String DIALOG_WIFI_MSG = "Do you wish to make @ as a default scanner wifi network?";
	
	public static final CharSequence ERROR_MSG_CONNECT = "Please choose a wifi network";
	public static final CharSequence WIFI_SETTING_BUTTON_TAG = "Wifi Settings";
	public static final CharSequence MSG_SELECT_WIFI = "Connect to network as default wifi scanner network";
	public static final String PASSWORD_DIALOG_MSG = "Please enter the password";
	public static final String PASSWORD_DIALOG_TITLE = "Password";

	public static final CharSequence ERROR_MSG_WIFI_AVAILABLE = "wifi network no longer available.";

	public final static String FOLDER_DELETE_Dialog_TITLE = "Delete Folder";
	public final static String FOLDER_DELETE_FILE_TITLE = "Delete File";
	public final static int FOLDER_DEL = 12;

	public  static  final CharSequence ERROR_SELECT_FILE = "Please select file(s)";

	public  static  final String SYNC_INFO = "Information";
	public  static  final String MSG_SEND_COMPLETE = "Files have successfully transferred.";

	public  static  final int RESULT_INFO_DIALOG = 342;


	/** FileObserver mask: MOVED_TO | CREATE | DELETE | DELETE_SELF | MOVE_SELF */
	public  static  final int FILE_OBS_FLAG = 3968;
	public  static  final CharSequence ERROR_MSG_ADD_NETWORK = "Please select proper scanner wifi network";
	
	public  static  final int SHOW_INFO_DIALOG = 800;
	
	/**
	 * If split with String.split, the pipes must be escaped, since '|' is regex alternation and an
	 * unescaped "||" matches the empty string.
	 */
	public  static  final String JAVASCRIPT_FILE_DELETE_SEPERATOR = "||";
	/**
	 * JAVASCRIPT_FILE_DELETE_START opens a function and declares p and name, and
	 * JAVASCRIPT_FILE_DELETE_LAST closes it. The braces balance only when a script is built in
	 * this order: START, then one or more copies of JAVASCRIPT_FILE_DELETE, then LAST.
	 */
	public  static  final String JAVASCRIPT_FILE_DELETE_START = "javascript:(function() { var p=document.getElementsByTagName('input');var name;";
	/**
	 * Loops over every input, splits its name on '/', and ticks it when it is a checkbox whose
	 * last segment equals the literal '@' (the same text as MARKER). With a file name put in
	 * MARKER's place, the name "DCIM/Image/x.jpg" splits into three parts and only "x.jpg" is
	 * compared.
	 */
	public  static  final String JAVASCRIPT_FILE_DELETE = "for(var j=0;j<p.length;j++){name = p[j].name.split('/');if( name.length > 0 && p[j].type == 'checkbox' && name[name.length -1] == '@' ) {p[j].checked=true;}}";
	/**
	 * Clicks every submit input on the page, once per button, after the preceding copies have
	 * ticked all matching boxes.
	 */
	public  static  final String JAVASCRIPT_FILE_DELETE_LAST = 	"var z=document.getElementsByTagName('input');for( var k=0;k<z.length;k++) {if( z[k].type == 'submit' ) {z[k].click();}}})()";
	
	/**
	 * Joins the href of every anchor, each followed by ';' (the same text as SEPERATOR), sets each
	 * anchor's id to its index, and passes the result to Android.show. Links to a and b give
	 * "a;b;" with a trailing separator. "Android" matches WEB_INTERFACE_NAME, so the JavaScript
	 * bridge must be registered under that name for the call to reach Java.
	 */
	public  static  final String JAVASCRIPT_GET_LIST = 	"javascript:(function() { var x=document.getElementsByTagName('a');var y='';for(var i=0;i<x.length;i++) {y=y+x[i].href+';';x[i].id=i;}Android.show(y);})()";

	/**
	 * The two operation kinds have different values, so one int tells delete from sync.
	 */
	public  static  final int OPERATION_DELETE = 230;
	public  static  final int OPERATION_SYNC = 450;	

	public  static  final String WEB_INTERFACE_NAME = "Android";
	
	/**
	 * SEPERATOR, MARKER and DOUBLE_QUOTE match characters written literally in
	 * JAVASCRIPT_GET_LIST, JAVASCRIPT_FILE_DELETE, DIALOG_WIFI_MSG and CONNECTION_NAME. Changing
	 * one of them without the matching literal breaks that pairing.
	 */
	public  static  final String SEPERATOR = ";";
	public  static  final String MARKER = "@"; 
	public  static  final String DOUBLE_QUOTE = "\""; 

		/**
		 * Five selection results, numbered 1340 to 1344 with no gaps, and apart from every other
		 * result code in this class.
		 */
		public  static  final int RESULT_FILE_REPLACE_SELECT = 1341;
		public  static  final int RESULT_FOLDER_SELECT = 1340;
		public  static  final int RESULT_FILE_REPLACE_ALL_SELECT = 1342;
		public  static  final int RESULT_FILE_CANCEL_SELECT = 1344;
		public  static  final int RESULT_FILE_SKIP_SELECT = 1343;
		
		/**
		 * A single dot, which String.split reads as the regex "any character", so splitting on it
		 * needs escaping. String.lastIndexOf, by contrast, treats it as a literal dot.
		 */
		public  static  final String FILE_EXT_SEPERATOR = ".";
		public  static  final String NONE = "";
		public  static  final String M = "M";

		public  static  final String DELETE_FOLDER = "delete_folder";
}
