package ch.mineria.swissbuddy.xml;

/**
 * Names of elements and attributes in the content and checklist files. Element names are compared
 * with equalsIgnoreCase, but attribute lookups are case-sensitive, so an attribute such as pageRef
 * must match exactly. Several constants share a value: TEXT_TAG and TEXT_PROPERTY are both "text",
 * GROUP_TAG and LAYOUT_GROUP_VALUE are both "group", and the id and name pairs repeat each other.
 * Changing one of these leaves its twin untouched. YES_VALUE must stay lowercase, because the show
 * buttons attribute is lowercased before the comparison.
 */
public class XMLConstants {

	/** Page xml element.*/
	public final static String PAGE_TAG = "page";
	
	/** Text xml element.*/
	public final static String TEXT_TAG = "text";
	
	/** Block xml element.*/
	public final static String BLOCK_PROPERTY = "block";
		
	/** Grahic xml element.*/
	public final static String GRAPHIC_PROPERTY = "graphic";
			
	/** Pictogram xml element.*/
	public final static String PICTOGRAM_TAG = "pictogram";
	
	/** Item xml element.*/
	public final static String ITEM_TAG = "item";
	
	/** Items xml element.*/
	public final static String ITEMS_TAG = "items";
	
	/** Audio Items xml element.*/
	public final static String AUDIOS_TAG = "audios";
	
	/** Group xml element.*/
	public final static String GROUP_TAG = "group";
	
	/** Number xml element.*/
	public final static String NUMBER_TAG = "number";
	
	/** CONTENT xml element.*/
	public final static String CONTENT_TAG = "content";
	
	/** RESOURCES xml element.*/
	public final static String RESOURCES_TAG = "resources";
	
	/** STRING xml element.*/
	public final static String STRING_TAG = "string";
	
	/** NUMBERS xml element.*/
	public final static String NUMBERS_TAG = "numbers";

	/** Checklist xml element.*/
	public final static String CHECKLIST_PROPERTY = "checklist";
	
	/** Id property of all xml element.*/
	public final static String ID_PROPERTY = "id";
	
	/** id property of string xml element.*/
	public final static String STRING_ID_PROPERTY = "id";
	
	/** name property of string xml element.*/
	public final static String STRING_NAME_PROPERTY = "name";
	
	/** content property of all xml element.*/
	public final static String VALUE_PROPERTY = "value";
	
	/** Locked property of page and item xml elements.*/
	public final static String IS_LOCKED_PROPERTY = "islocked";
	
	/** Background image property of page xml element.*/
	public final static String BACKGROUND_PROPERTY = "background";
	
	/** Layout value for view position.*/
	public final static String LAYOUT_PROPERTY = "layout";
	
	/** Text property of grahphic element.*/
	public final static String TEXT_PROPERTY = "text";
	
	/** Name property of number element.*/
	public final static String NAME_PROPERTY = "name";
	
	/** Title property of checklist and checklist item elements.*/
	public final static String TITLE_PROPERTY = "title";
	
	/** Pdf property of checklist element.*/
	public final static String PDF_PROPERTY = "pdf";
	
	/** NAVTITLE_PROPERTY property of page element.*/
	public final static String NAVTITLE_PROPERTY = "navtitle";
	
	/** SUB_NAVTITLE_PROPERTY property of page element.*/
	public final static String SUB_NAVTITLE_PROPERTY = "subnavtitle";
	
	/** ROOT_TITLE_PROPERTY property of page element.*/
	public final static String ROOT_TITLE_PROPERTY = "roottitle";
	
	/** ICON_NAME_PROPERTY property.*/
	public final static String ICON_NAME_PROPERTY = "icon_name";
	
	/**
	 * Sort attribute of the checklist element, passed on as the raw string.
	 */
	public final static String SORT_PROPERTY = "sort";
	
	/** Logo property of page element.*/
	public final static String LOGO_PROPERTY = "logo";
	
	/** Autoplay property of page element.*/
	public final static String AUTOPLAY_PROPERTY = "autoplay";
	
	/** Repeat property of page element.*/
	public final static String REPEAT_PROPERTY = "repeat";
	
	/** SUBTITLE_PROPERTY property of page element.*/
	public final static String SUBTITLE_PROPERTY = "subtitle";
	
	/** SEARCH_RESULT_TITLE_PROPERTY property of page element.*/
	public final static String SEARCH_RESULT_TITLE_PROPERTY = "searchtitle";
	
	/** ICON_PROPERTY property of item element.*/
	public final static String ICON_PROPERTY = "icon";
	
	/** CAPTION_PROPERTY property of grahphic element.*/
	public final static String CAPTION_PROPERTY = "caption";
	
	/** AUDIO_PROPERTY property of grahphic element.*/
	public final static String AUDIO_PROPERTY = "audio";
	
	/** PAUSE_PROPERTY property of audio element.*/
	public final static String PAUSE_PROPERTY = "pause";
	
	/** SCALE_PROPERTY property of grahphic element.*/
	public final static String SCALE_PROPERTY = "scale";
	
	/** PAGEREF_PROPERTY property of pictogram element.*/
	public final static String PAGEREF_PROPERTY = "pageRef";
	
	/** WITHAUDIO_PROPERTY property of pictogram element.*/
	public final static String WITHAUDIO_PROPERTY = "withaudio";
	
	/** Read more property of block element.*/
	public final static String READMORE_PROPERTY = "readmore";
	
	/** Show buttons property of page element.*/
	public final static String SHOW_BUTTONS_PROPERTY = "showbuttons";
	
	/** Type property of item element.*/
	public final static String TYPE_PROPERTY = "type";
	
	/** Subtext property of number element.*/
	public final static String SUBTEXT_PROPERTY = "subtext";
	
	/** No property value */
	public final static String NO_VALUE = "no";
	
	/** Yes property value */
	public final static String YES_VALUE = "yes";
	
	/** Root layout value */
	public final static String LAYOUT_ROOT_VALUE = "root";
	
	/** Group layout value */
	public final static String LAYOUT_GROUP_VALUE = "group";
	
	/** Subroot layout value */
	public final static String LAYOUT_SUBROOT_VALUE = "subroot";
	
	/** Subroot split layout value */
	public final static String LAYOUT_SUBROOT_SPLIT_VALUE = "subroot_split";
	
	/** Subroot horizontal layout value */
	public final static String LAYOUT_SUBROOT_HORIZONTAL_VALUE = "subroot_horizontal";
	
	/** Text layout value */
	public final static String LAYOUT_TEXT_VALUE = "text";
	
	/** Emergency layout value */
	public final static String LAYOUT_EMERGENCY_VALUE = "emergency";
	
	/** Checklists xml element.*/
	public final static String CHECKLISTS_PROPERTY = "checklists";
	
	/** Link property.*/
	public final static String LINK_PROPERTY = "link";
}
