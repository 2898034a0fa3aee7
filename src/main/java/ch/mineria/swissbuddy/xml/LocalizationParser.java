package ch.mineria.swissbuddy.xml;

import android.content.Context;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.localization.LanguageBO;
import ch.mineria.swissbuddy.util.GlobalUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class provides functionality to parse the localization xml file and store the strings of one
 * language in ContextHolder. The file holds one resources element per language, its id the language:
 * <content><resources id="de"><string name="key">text</string></resources></content>.
 */
public class LocalizationParser {

	/** The name of the localization xml file in the content xml directory. **/
	public static final String CONFIGURATION_FILE_NAME = "localization_ui.xml";

	/** The language being filled. **/
	private LanguageBO currentLanguage;

	/** Name of the string element being parsed. **/
	private String currentName;

	/** Temporary storage for current tag text. **/
	private String tagText;

	/** Boolean flag to indicate if the <resources> element of the language is being processed or not. **/
	private boolean languageSectionProcess = false;

	/**
	 * Process the localization file and add the strings of the given language to ContextHolder.
	 * @param context the application context.
	 * @param language the language id, e.g. "de".
	 */
	public void processLocalization(Context context, String language) {
		// Failures are printed and swallowed, and then no language is added.
		try {

			File localizationConfig = new File(GlobalUtil.getContentXMLDirPath(context)
					+ LocalizationParser.CONFIGURATION_FILE_NAME);

			InputStream configFileStream = new FileInputStream(localizationConfig);

			this.currentLanguage = new LanguageBO();
			this.currentLanguage.setId(language);
			this.parseXML(configFileStream, language);
			configFileStream.close();

			ContextHolder.getInstance().addLanguage(this.currentLanguage);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse XML file from specified input stream.
	 * @param xmlStream the xml input stream.
	 * @param language the language id whose strings are stored.
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseXML(InputStream xmlStream, String language) throws XmlPullParserException, IOException {

		// initialize the factory for parsing
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

		factory.setNamespaceAware(true);

		XmlPullParser parser = factory.newPullParser();

		// initialize a parse with the given stream
		parser.setInput(xmlStream, null);

		int eventType = parser.getEventType();

		// process all events until end of document is reached
		while (eventType != XmlPullParser.END_DOCUMENT) {

			String tagname = parser.getName();

			switch (eventType) {

			// tag start event
			case XmlPullParser.START_TAG:

				// tagname is resources: only the block of the asked language is read
				if (tagname.equalsIgnoreCase(XMLConstants.RESOURCES_TAG)) {
					this.languageSectionProcess = language.equals(parser.getAttributeValue(null, XMLConstants.ID_PROPERTY));

				// tagname is string
				} else if (tagname.equalsIgnoreCase(XMLConstants.STRING_TAG)) {
					this.currentName = parser.getAttributeValue(null, XMLConstants.STRING_NAME_PROPERTY);
					// An empty string element keeps no text from before it.
					this.tagText = "";
				}
				break;

			// tag end event
			case XmlPullParser.END_TAG:

				if (tagname.equalsIgnoreCase(XMLConstants.RESOURCES_TAG)) {
					this.languageSectionProcess = false;

				} else if (tagname.equalsIgnoreCase(XMLConstants.STRING_TAG) && this.languageSectionProcess) {
					this.currentLanguage.putToStrings(this.currentName, this.tagText);
				}
				break;

			// stored text event, CDATA included
			case XmlPullParser.TEXT:
				this.tagText = parser.getText();
				break;

			default:
				break;
			}

			eventType = parser.next();
		}
	}
}
