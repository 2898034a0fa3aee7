/*
 * Shared string constants: parameter keys, button background names, formatting helpers and user
 * data field names. All are public static final compile-time constants, so they are inlined into
 * the classes that use them and a changed value takes effect there only after those classes are
 * recompiled.
 */
package ch.mineria.swissbuddy.util;

public class Constants {

    /**
     * Each key's value repeats its constant name.
     */
    public static final String FILE_NAME_PARAM = "FILE_NAME_PARAM";
    public static final String PAGE_ID_PARAM = "PAGE_ID_PARAM";
    public static final String ITEM_ID_PARAM = "ITEM_ID_PARAM";
    public static final String CHECK_LIST_ID_PREFICS = "_checklist_";
    public static final String URL_PARAM = "URL_PARAM";
    /**
     * Lowercase, so an exact equals check does not match other casings such as Yes.
     */
    public static final String YES = "yes";

    public static final String RESULT_MESSAGE_EXTRA = "RESULT_MESSAGE_EXTRA";
    public static final String POST_MESSAGE_EXTRA = "POST_MESSAGE_EXTRA";
    public static final String POST_URL_EXTRA = "POST_URL_EXTRA";
    /**
     * Same empty value as GlobalUtil's private EMPTY_STRING; getDrawableResourceId uses this one
     * when stripping file extensions.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Base drawable names: GlobalUtil.getButtonSelector appends _r for the pressed image and _g
     * for the regular one, so navigation_back needs navigation_back_r and navigation_back_g, and a
     * missing one shows not_resource_found instead.
     */
    public static final String GO_BACK_BUTTON_BACKGROUND = "navigation_back";
    public static final String GO_NEXT_BUTTON_BACKGROUND = "navigation_next_item";
    public static final String GO_PREV_BUTTON_BACKGROUND = "navigation_prev_item";
    public static final String GO_TOP_BUTTON_BACKGROUND = "pfeil_rauf";
    /**
     * Same value as GO_BACK_WHITE_BUTTON_BACKGROUND, so both resolve to the same images.
     */
    public static final String GO_TOP_BUTTON_MENU_BACKGROUND = "navigation_back_white";
    public static final String GO_BACK_WHITE_BUTTON_BACKGROUND = "navigation_back_white";

    public static final String BTN_STRING = "btn_";
    public static final String ONE_STRING = "1";

    /**
     * Joins two values with one space, e.g. String.format with a and b gives a b.
     */
    public static final String SPACE_SEPARATE_FORMATTER = "%s %s";
    public static final String SPACE_STRING = " ";
    /**
     * SimpleDateFormat pattern with two-digit day and month and a four-digit year, separated by
     * dots; GlobalUtil.dobDateFormatter is built from it.
     */
    public static final String DOB_DATE_STRING_FORMATTER = "dd.MM.yyyy";
    /**
     * MIME type for plain text.
     */
    public static final String MAIL_CONTENT_TYPE_PLAIN_TEXT = "text/plain";

    /**
     * Field names for personal details; each value is a camelCase identifier distinct from every
     * other field name here.
     */
    public static final String FIELD_NAMEINPUT = "nameInput";
    public static final String FIELD_DOBFIELD = "dobField";
    public static final String FIELD_BLOODGROUPFIELD = "bloodGroupField";
    public static final String FIELD_RELIGIONINPUT = "religionInput";
    public static final String FIELD_ALLERGIESINPUT = "allergiesInput";
    public static final String FIELD_MEDICAMENTSINPUT = "medicamentsInput";
    public static final String FIELD_ALARMSWITCH = "alarmSwitch";
    public static final String FIELD_ALARMSOUND = "alarmSound";
    public static final String FIELD_ADDRESSINPUT = "addressInput";

    public static final String FIELD_DONORSWITCH = "donorSwitch";


    /**
     * Contacts come in name and phone pairs, and the two emergency contacts are told apart by a
     * trailing 1 or 2.
     */
    public static final String FIELD_MYDOCTORNAME = "myDoctorName";
    public static final String FIELD_MYDOCTORPHONE = "myDoctorPhone";
    public static final String FIELD_MYMEDIANAME = "myMediaName";
    public static final String FIELD_MYMEDIAPHONE = "myMediaPhone";
    public static final String FIELD_MYLEGALNAME = "myLegalName";
    public static final String FIELD_MYLEGALPHONE = "myLegalPhone";
    public static final String FIELD_MYBOSSNAME = "myBossName";
    public static final String FIELD_MYBOSSPHONE = "myBossPhone";
    public static final String FIELD_MYEMERGENCYNAME1 = "myEmergencyName1";
    public static final String FIELD_MYEMERGENCYPHONE1 = "myEmergencyPhone1";
    public static final String FIELD_MYEMERGENCYNAME2 = "myEmergencyName2";
    public static final String FIELD_MYEMERGENCYPHONE2 = "myEmergencyPhone2";


    public static final String FIELD_MYWHOCONTACTNAME = "myWhoContactName";
    public static final String FIELD_MYWHOCONTACTPHONE = "myWhoContactPhone";
    public static final String FIELD_MYSECURITYNAME = "mySecurityName";
    public static final String FIELD_MYSECURITYPHONE = "mySecurityPhone";
    public static final String FIELD_MYHEADNAME = "myHeadName";
    public static final String FIELD_MYHEADPHONE = "myHeadPhone";
    public static final String FIELD_PASSWORD = "securityPAss";

    /**
     * List fields and the fields of their entries: hotlines have CH, AB and name values, cards a
     * number and name, links a name and URL.
     */
    public static final String FIELD_USER_SERIALS = "userSerials";
    public static final String FIELD_USER_HOTLINES = "userHotlines";
    public static final String FIELD_USER_HOTLINE_CH = "userHotlineCH";
    public static final String FIELD_USER_HOTLINE_AB = "userHotlineAB";
    public static final String FIELD_USER_HOTLINE_NAME = "userHotlineName";
    public static final String FIELD_USER_CARDS = "userCards";
    public static final String FIELD_USER_CARD_NUMBER = "userCardNumber";
    public static final String FIELD_USER_CARD_NAME = "userCardName";
    public static final String FIELD_USER_LINKS = "userLinks";
    public static final String FIELD_USER_LINK_NAME = "userLinkName";
    public static final String FIELD_USER_LINK_URL = "userLinkUrl";

    /**
     * Setup fields for a contact, an SMS text and a separate phone contact.
     */
    public static final String FIELD_SETUP_CONTACT_NAME = "setupContactName";
    public static final String FIELD_SETUP_CONTACT_PHONE = "setupContactPhone";
    public static final String FIELD_SETUP_SMS_TEXT = "setupSmsText";

    public static final String FIELD_SETUP_PHONE_CONTACT_NAME = "setupPhoneContactName";
    public static final String FIELD_SETUP_PHONE_CONTACT_PHONE = "setupPhoneContactPhone";
}
