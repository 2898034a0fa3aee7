/*
 * Keeps app-wide state in one lazily created instance: the Android context and current activity,
 * the parsed page and checklist content, the language list, session flags and update timestamps.
 * setContext must run first, because it stores the package name that every preference helper uses
 * as its SharedPreferences file name. It also reads the CONTENT_LOADED flag and, if it is set,
 * fills pages, rootPages and checkList through parseContent. The page and checklist lookups then
 * search those lists in memory, and the preference helpers read and write single keys in that same
 * file.
 */
package ch.mineria.swissbuddy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.DisplayMetrics;

import ch.mineria.swissbuddy.localization.LanguageBO;
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.uibo.ChecklistUIBO;
import ch.mineria.swissbuddy.uibo.GroupItemUIBO;
import ch.mineria.swissbuddy.uibo.ICheckListUIBO;
import ch.mineria.swissbuddy.uibo.ItemUIBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.mineria.swissbuddy.xml.CheckListParser;
import ch.mineria.swissbuddy.xml.LocalizationParser;
import ch.mineria.swissbuddy.xml.SecuriParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ContextHolder {

	/**
	 * Keys into the SharedPreferences file named by PACKAGE_NAME; CONTENT_LOADED decides at
	 * setContext time whether content is parsed.
	 */
	public static final String CONTENT_LOADED = "CONTENT_LOADED";
	public static final String UPDATE_TIMESTAMP = "UPDATE_TIMESTAMP";
	private static final String PASSWORD_COUNT = "PASSWORD_COUNT";
	/**
	 * Stays null until setContext runs; each preference helper opens the file with this name, so
	 * none of them may be called earlier.
	 */
	public static String PACKAGE_NAME;

	/**
	 * The singleton holds a Context and an Activity for as long as the process lives.
	 */
	@SuppressLint("StaticFieldLeak")
	private static ContextHolder instance;
	private Location lastLocation;

	private Context context;
	private Activity activity;
	/**
	 * Full display height in pixels, taken once in setContext and only refreshed when setContext
	 * runs again.
	 */
	private int calculatedMenuHeight;
	private List<ICheckListUIBO> checkList;
	private List<PageUIBO> pages;
	/**
	 * The pages whose layout is "root", compared case-insensitively, rebuilt on every
	 * parseContent.
	 */
	List<PageUIBO> rootPages;
	private boolean profileLogged;
	private boolean linkFromContent;
	private boolean unloggedTransaction;
	private boolean contentLoaded;
	private List<LanguageBO> languages;

	private String deviceID;
	/**
	 * A staged value that reaches the preferences only when setUpdateTimestamt copies it.
	 */
	private long processedTimestamp;
	/**
	 * In-memory mirror of the UPDATE_TIMESTAMP preference, loaded in setContext with 0 as the
	 * default.
	 */
	private long updateTimestamt;
	private String processedZipUrl;

	private ContextHolder() {
		lastLocation = null;
		profileLogged = false;
		unloggedTransaction = false;
		linkFromContent = false;
		languages = new ArrayList<LanguageBO>();
		contentLoaded = false;
	}

	/**
	 * Synchronized, so two threads calling this for the first time still share one instance.
	 */
	public static synchronized ContextHolder getInstance() {
		if (instance == null) {
			instance = new ContextHolder();
		}

		return instance;
	}

	/**
	 * Cloning is refused so the singleton cannot be copied.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Singleton");
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * The order matters: context and PACKAGE_NAME must be set before the preference reads below,
	 * since those reads open the file through both. While CONTENT_LOADED is false, pages and
	 * checkList keep their earlier values, null on first use, and the lookup methods need
	 * parseContent to have filled them.
	 */
	public void setContext(Context pContext) {
		this.context = pContext;
		PACKAGE_NAME = pContext.getPackageName();
		DisplayMetrics metrics = pContext.getResources().getDisplayMetrics();
		calculatedMenuHeight = metrics.heightPixels;
		contentLoaded = getBooleanPrefferenceProperty(ContextHolder.CONTENT_LOADED, false);
		if(contentLoaded) {
			parseContent(pContext);
		}
		updateTimestamt = getLongPrefferenceProperty(ContextHolder.UPDATE_TIMESTAMP, 0L);
	}

	/**
	 * Each call replaces checkList, pages and rootPages with fresh parser output. The language
	 * list is emptied just before localization is processed for "de", with the context field used
	 * rather than pContext.
	 */
	public void parseContent(Context pContext) {
		SecuriParser uiParser = new SecuriParser();
		uiParser.processUIConfiguration(pContext);

		CheckListParser cParser = new CheckListParser();
		cParser.processUIConfiguration(pContext);

		checkList = cParser.getChecklLists();
		pages = uiParser.getPages();
		rootPages = new ArrayList<>();

		// With no parsed pages, rootPages stays an empty list rather than null.
		if(pages != null) {
			for (PageUIBO page : pages) {
				if ("root".equalsIgnoreCase(page.getLayout())) {
					rootPages.add(page);
				}
			}
		}

		LocalizationParser localizationParser = new LocalizationParser();
		ContextHolder.getInstance().cleanLanguages();
		localizationParser.processLocalization(context, "de");
	}

	public Activity getCurrentActivity() {
		return activity;
	}

	public void setCurrentActivity(Activity activity) {
		this.activity = activity;
	}

	public float getCurrentDensity(){
		return context.getResources().getDisplayMetrics().density;
	}

	public int getCalculatedMenuHeight() {
		return calculatedMenuHeight;
	}

	/**
	 * A suffix after a slash is cut off only when the ID splits into exactly two parts. For
	 * example, "info/3" becomes "info", while "a/b/c" gives three parts and is kept whole. "info/"
	 * also stays as is, because split drops the trailing empty part and returns one element.
	 */
	public PageUIBO getPageByID(String pageID) {
		PageUIBO page = null;

		String calculatedID = pageID;

		if (calculatedID.contains("/")) {
			String[] sep = calculatedID.split("/");
			if (sep.length == 2) {
				 calculatedID = sep[0];
			}
		}

		List<PageUIBO> pagesWithID = getPagesByID(calculatedID);
		// Among several pages with the same ID, the first one whose layout is not exactly "root"
		// wins, and if every match is root the result is null. A single match is returned even
		// when it is a root page.
		if (pagesWithID.size() > 1) {
			for (PageUIBO cPage : pagesWithID) {
				if ("root".equals(cPage.getLayout())) {
					continue;
				}
				page = cPage;
				break;
			}
		} else if (pagesWithID.size() == 1) {
			page = pagesWithID.get(0);
		}

		return page;
	}

	/**
	 * Group pages match on the ID of a group item, root pages match on an item's pageRef, and
	 * other layouts are skipped. The first matching page in list order is returned, or null when
	 * none matches.
	 */
	public PageUIBO getPageByItemID(String itemID) {
		PageUIBO page = null;
		if (pages.size() > 0) {
			for (PageUIBO cPage : pages) {

				if ("group".equals(cPage.getLayout())) {
					List<GroupItemUIBO> groupedItems = cPage.getGroupItems();
					if ((groupedItems != null) && (groupedItems.size() > 0)) {
						for (GroupItemUIBO item : groupedItems) {
							if (itemID.equalsIgnoreCase(item.getId())) {
								page = cPage;
								// This break only leaves the inner loop; the check below stops the
								// outer one.
								break;
							}

						}
					}
				} else if ("root".equalsIgnoreCase(cPage.getLayout())) {
					List<ItemUIBO> items = cPage.getItems() == null ? Collections.<ItemUIBO>emptyList() :
							cPage.getItems();

					for (ItemUIBO item : items) {
						if (itemID.equalsIgnoreCase(item.getPageRef())) {
							page = cPage;
							break;
						}
					}
				}

				if (page != null) {
					break;
				}
			}
		}
		return page;
	}

	/**
	 * Case-insensitive; several pages can share an ID, and they keep their list order.
	 */
	private List<PageUIBO> getPagesByID(String pageID) {
		List<PageUIBO> retValue = new ArrayList<>();
		for (PageUIBO page : pages) {
			if (page.getId().equalsIgnoreCase(pageID)) {
				retValue.add(page);
			}
		}
		return retValue;
	}

	/**
	 * checkList mixes lists and list items, so this filters by type and a list item with the same
	 * ID is never returned.
	 */
	public ChecklistUIBO getCheckListPageById(String pageID) {
		ChecklistUIBO retValue = null;
		for (ICheckListUIBO page : checkList) {
			if (page instanceof ChecklistUIBO) {
				if (page.getId().equalsIgnoreCase(pageID)) {
					retValue = (ChecklistUIBO) page;
					break;
				}
			}
		}
		return retValue;
	}

	public ChecklistItemUIBO getCheckListItemById(String itemID) {
		ChecklistItemUIBO retValue = null;
		for (ICheckListUIBO page : checkList) {
			if (page instanceof ChecklistItemUIBO) {
				if (page.getId().equalsIgnoreCase(itemID)) {
					retValue = (ChecklistItemUIBO) page;
					break;
				}
			}
		}
		return retValue;
	}

	public boolean isContentLoaded() {
		return contentLoaded;
	}

	/**
	 * Persisting the flag makes the next setContext parse the content again at startup.
	 */
	public void setContentLoaded(boolean contentLoaded) {
		this.contentLoaded = contentLoaded;
		setBooleanPrefferenceProperty(contentLoaded, CONTENT_LOADED);
	}

	/**
	 * apply() writes in the background, so a read right after sees the new value in memory. The
	 * value comes before the key here, unlike in the getters.
	 */
	public void setBooleanPrefferenceProperty(boolean value, String key) {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);

		editor = settings.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public boolean getBooleanPrefferenceProperty(String key, boolean defaultValue) {
		SharedPreferences settings;
		settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}

	public long getLongPrefferenceProperty(String key, long defaultValue) {
		SharedPreferences settings;
		settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, defaultValue);
	}

	public void setLongPrefferenceProperty(long value, String key) {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);

		editor = settings.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public void setStringPrefferenceProperty(String value, String key) {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);

		editor = settings.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public String getStringPrefferenceProperty(String key, String defaultValue) {
		SharedPreferences settings;
		settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	/**
	 * Stored under its own key; getPasswordInputCount returns 0 while nothing has been stored.
	 */
	public void setPasswordInputCount(int count) {
		SharedPreferences settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PASSWORD_COUNT, count);
		editor.apply();
	}

	public int getPasswordInputCount() {
		SharedPreferences settings;
		settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		return settings.getInt(PASSWORD_COUNT, 0);
	}

	/**
	 * A root checklist is a ChecklistUIBO with no parent ID.
	 */
	public List<ChecklistUIBO> getRootCheckList() {
		List<ChecklistUIBO> retvalue = new ArrayList<>();
		for (ICheckListUIBO item : checkList) {
			if((item instanceof ChecklistUIBO) && (item != null) && (item.getParentId() == null)) {
				retvalue.add((ChecklistUIBO) item);
			}
		}
		return retvalue;
	}

	/**
	 * Children are matched on an exact, case-sensitive parentId, which differs from the
	 * case-insensitive ID lookups above. Lists and items both qualify.
	 */
	public List<ICheckListUIBO> getCheckListItems(String checkListID) {
		System.out.println("----------------------"+checkListID+"----" + checkList.size());
		List<ICheckListUIBO> retvalue = new ArrayList<>();
		for(ICheckListUIBO item : checkList) {
			if((item != null) && (checkListID.equals(item.getParentId()))) {
				System.out.println("------------------------------ADD-"+item.getId());
				retvalue.add(item);
			}
		}
		System.out.println("----------------------------------------");
		return retvalue;
	}

	public List<PageUIBO> getPages() {
		return pages;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public void setLastLocation(Location pLocation) {
		lastLocation = pLocation;
	}

	/**
	 * Reverse-geocodes at most one result and joins its first three address lines with spaces.
	 * "N/A" is returned with no stored location, on an IOException, or when the geocoder finds no
	 * address.
	 */
	public String getAddressLine(){
		if(lastLocation != null){
			Context context = ContextHolder.getInstance().getContext();
			Geocoder gcd = new Geocoder(context);
			List<Address> addresses;
			try {
				addresses = gcd.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);

				if (addresses.size() > 0) {
					Address adr = addresses.get(0);
					String addres = adr.getAddressLine(0);
					// A line past getMaxAddressLineIndex() reads as null and is left out.
					if (adr.getMaxAddressLineIndex() >= 1) {
						addres = String.format("%s %s", addres, adr.getAddressLine(1));
					}
					if (adr.getMaxAddressLineIndex() >= 2) {
						addres = String.format("%s %s", addres, adr.getAddressLine(2));
					}

					return addres;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return "N/A";
			}
		} else {
			return "N/A";
		}
		return "N/A";
	}

	public List<PageUIBO> getRootPages(){
		return rootPages;
	}

	public boolean isProfileLogged() {
		return profileLogged;
	}

	public void setProfileLogged(boolean loggin) {
		this.profileLogged = loggin;
	}

	public boolean isLinkFromContent() {
		return linkFromContent;
	}

	public void setLinkFromContent(boolean linkFromContent) {
		this.linkFromContent = linkFromContent;
	}

	public boolean isUnloggedTransaction() {
		return unloggedTransaction;
	}

	public void setUnloggedTransaction(boolean unloggedTransaction) {
		this.unloggedTransaction = unloggedTransaction;
	}

	public void addLanguage(LanguageBO language) {
		languages.add(language);
	}

	public void cleanLanguages() {
		this.languages = new ArrayList<>();
	}

	/**
	 * The ID looked up is "de" in every case. When no loaded language has that ID, a new, empty
	 * LanguageBO is returned rather than null.
	 */
	public LanguageBO getCurrentLanguage() {
		String currentSystemLang = Locale.getDefault().getDisplayLanguage();
		if(!currentSystemLang.equals("de")) {
			currentSystemLang = "de";	// default
		}
		LanguageBO lang = new LanguageBO();
		for (LanguageBO lan : languages) {
			if (currentSystemLang.equals(lan.getId())) {
				lang = lan;
				break;
			}
		}
		return lang;
	}

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public long getProcessedTimestamp() {
        return processedTimestamp;
    }

    public void setProcessedTimestamp(long processedTimestamp) {
        this.processedTimestamp = processedTimestamp;
    }

    public String getProcessedZipUrl() {
        return processedZipUrl;
    }

    public void setProcessedZipUrl(String processedZipUrl) {
        this.processedZipUrl = processedZipUrl;
    }

	/**
	 * Promotes the staged processed timestamp both to the preference and to memory, so
	 * setProcessedTimestamp must be called first.
	 */
	public void setUpdateTimestamt() {
		setLongPrefferenceProperty(this.processedTimestamp, ContextHolder.UPDATE_TIMESTAMP);
		this.updateTimestamt = this.processedTimestamp;
	}

	public long getUpdateTimestamt() {
		return updateTimestamt;
	}
}
