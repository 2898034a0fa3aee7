package ch.mineria.swissbuddy.xml;

import android.content.Context;

import ch.mineria.swissbuddy.uibo.AudioItemUIBO;
import ch.mineria.swissbuddy.uibo.BlockUIBO;
import ch.mineria.swissbuddy.uibo.GraphicUIBO;
import ch.mineria.swissbuddy.uibo.GroupItemUIBO;
import ch.mineria.swissbuddy.uibo.ItemUIBO;
import ch.mineria.swissbuddy.uibo.NumberUIBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.mineria.swissbuddy.uibo.PictogramUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class provides functionality to parse a content xml file and store the parsed elements in data
 * structure.
 */
public class SecuriParser {

	/** The name of the content xml file in the content xml directory. **/
	public static final String CONFIGURATION_FILE_NAME = "content_ui.xml";
	
	/** Current page being parsed. **/
	private PageUIBO currentPage;
	
	/** Current block being parsed. **/
	private BlockUIBO currentBlock;
	
	/** Current graphic being parsed. **/
	private GraphicUIBO currentGraphic;
	
	/** Current pictogram being parsed. **/
	private PictogramUIBO currentPictogram;
	
	/** Current number being parsed. **/
	private NumberUIBO currentNumberItem;
	
	/** Current item being parsed. **/
	private ItemUIBO currentItem;
	
	/** Current group item being parsed. **/
	private GroupItemUIBO currentGroupItem;
	
	/** Current audio item being parsed. **/
	private AudioItemUIBO currentAudioItem;
	
	/** Temporary storage for current tag text. **/
	private String tagText;
	
	/** Boolean flag to indicate if an <items> element are currently being processed or not. **/
	private boolean itemsSectionProcess = false;
	
	/** Boolean flag to indicate if an <group> element are currently being processed or not. **/
	private boolean groupSectionProcess = false;
	
	/** Boolean flag to indicate if an <audios> element are currently being processed or not. **/
	private boolean audiosSectionProcess = false;
	
	/** Boolean flag to indicate if a <block> element is currently being processed or not. **/
	private boolean blockProcess = false;
	
	/** The list of all parsed Pages. **/
	private List<PageUIBO> pages;
	
	/**
	 * Process the content file and store the parsed pages to the private attributes.
	 * @param context the application context.
	 */
	public void processUIConfiguration(Context context) {
		context.getAssets();
		// Failures are printed and swallowed. If the file cannot be opened, pages keeps its
		// earlier value, which is null on a first call.
		try {

			File pagesConfig = new File(GlobalUtil.getContentXMLDirPath(context)
					+ SecuriParser.CONFIGURATION_FILE_NAME);

			InputStream configFileStream = new FileInputStream(pagesConfig);
			try {
				// Only the page list is replaced per call. The section flags and current objects
				// carry over from any earlier call.
				this.pages = new ArrayList<PageUIBO>();
				this.parseXML(configFileStream);
			} finally {
				configFileStream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parse XML file from specified input stream.
	 * @param xmlStream the xml input stream.
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseXML(InputStream xmlStream) throws XmlPullParserException, IOException {

		// initialize the factory for parsing
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

		factory.setNamespaceAware(true);

		XmlPullParser parser = factory.newPullParser();

		// initialize a parse with the given stream
		parser.setInput(xmlStream, null);

		int eventType = parser.getEventType();

		// process all events until end of document is reached
		while (eventType != XmlPullParser.END_DOCUMENT) {

			// Null for text events, and used only in the tag branches.
			String tagname = parser.getName();

			switch (eventType) {

			// tag start event
			case XmlPullParser.START_TAG:

				// tagname is page
				if (tagname.equalsIgnoreCase(XMLConstants.PAGE_TAG)) {
					// create a new page object and populate with properties
					this.currentPage = new PageUIBO();
					this.currentPage.setId(parser.getAttributeValue(null, XMLConstants.ID_PROPERTY));
					this.currentPage.setBackground(parser.getAttributeValue(null, XMLConstants.BACKGROUND_PROPERTY));
					this.currentPage.setLayout(parser.getAttributeValue(null, XMLConstants.LAYOUT_PROPERTY));
					String isLocked = parser.getAttributeValue(null, XMLConstants.IS_LOCKED_PROPERTY);
					// isLocked ="1"  or "true"
					this.currentPage.setLocked("true".equalsIgnoreCase(isLocked) || "1".equalsIgnoreCase(isLocked));
					this.currentPage.setLogo(parser.getAttributeValue(null, XMLConstants.LOGO_PROPERTY));
					this.currentPage.setNavtitle(parser.getAttributeValue(null, XMLConstants.NAVTITLE_PROPERTY));
					this.currentPage.setAutoplay(parser.getAttributeValue(null, XMLConstants.AUTOPLAY_PROPERTY));
					this.currentPage.setRepeat(parser.getAttributeValue(null, XMLConstants.REPEAT_PROPERTY));
					this.currentPage.setSubTitle(parser.getAttributeValue(null, XMLConstants.SUBTITLE_PROPERTY));
					this.currentPage.setSearchResultTitle(parser.getAttributeValue(null, XMLConstants.SEARCH_RESULT_TITLE_PROPERTY));
					// boolean showButtons
					String showButtons = parser.getAttributeValue(null, XMLConstants.SHOW_BUTTONS_PROPERTY);
					// Only "yes" in any case sets the flag. Any other value, or no attribute,
					// leaves the PageUIBO default.
					if(showButtons !=null && XMLConstants.YES_VALUE.equals(showButtons.toLowerCase()))
					{
						this.currentPage.setShowButtons(true);
					}

				// tagname is block
				} else if (tagname.equalsIgnoreCase(XMLConstants.BLOCK_PROPERTY)) {

					// create a new block object and populate with properties
					this.blockProcess = true;
					this.currentBlock = new BlockUIBO();
					this.currentBlock.setReadMore(parser.getAttributeValue(null, XMLConstants.READMORE_PROPERTY));


			// tagname is graphic
				} else if (tagname.equalsIgnoreCase(XMLConstants.GRAPHIC_PROPERTY)) {

					// create a new graphic object and populate with properties
					this.currentGraphic = new GraphicUIBO();
					this.currentGraphic.setAudio(parser.getAttributeValue(null, XMLConstants.AUDIO_PROPERTY));
					this.currentGraphic.setCaption(parser.getAttributeValue(null, XMLConstants.CAPTION_PROPERTY));
					this.currentGraphic.setScale(parser.getAttributeValue(null, XMLConstants.SCALE_PROPERTY));

					// tagname is pictogram
				} else if (tagname.equalsIgnoreCase(XMLConstants.PICTOGRAM_TAG)) {
					// create a new pictogram ui-bo and populate with properties
					this.currentPictogram = new PictogramUIBO();
					this.currentPictogram.setAudio(parser.getAttributeValue(null, XMLConstants.AUDIO_PROPERTY));
					this.currentPictogram.setCaption(parser.getAttributeValue(null, XMLConstants.CAPTION_PROPERTY));
					this.currentPictogram.setPageRef(parser.getAttributeValue(null, XMLConstants.PAGEREF_PROPERTY));
					this.currentPictogram.setScale(parser.getAttributeValue(null, XMLConstants.SCALE_PROPERTY));
					this.currentPictogram.setWithaudio(parser.getAttributeValue(null, XMLConstants.WITHAUDIO_PROPERTY));
					// tagname is items
				} else if (tagname.equalsIgnoreCase(XMLConstants.ITEMS_TAG)) {
					// The section flags decide what an item element becomes. They are plain
					// booleans, so nested sections of the same kind end at the first closing tag.
					this.itemsSectionProcess = true;

				// tagname is item
				} else if (tagname.equalsIgnoreCase(XMLConstants.ITEM_TAG)) {

					// When flags overlap, items wins over audios, and audios over group. An item
					// outside all three creates nothing and is dropped at its end tag.
					if (itemsSectionProcess) {

						// create a new item object and populate with properties
						this.currentItem = new ItemUIBO();
						this.currentItem.setIcon(parser.getAttributeValue(null, XMLConstants.ICON_PROPERTY));
						this.currentItem.setPageRef(parser.getAttributeValue(null, XMLConstants.PAGEREF_PROPERTY));
						this.currentItem.setType(parser.getAttributeValue(null, XMLConstants.TYPE_PROPERTY));
						// The value attribute becomes the content. The element body is stored
						// separately as the value when the item closes.
						this.currentItem.setContent(parser.getAttributeValue(null, XMLConstants.VALUE_PROPERTY));

						String isLocked = parser.getAttributeValue(null, XMLConstants.IS_LOCKED_PROPERTY);
						this.currentItem.setLocked("true".equalsIgnoreCase(isLocked) || "1".equalsIgnoreCase(isLocked));

					} else if (audiosSectionProcess) {

						// create a new audio item object and populate with properties
						this.currentAudioItem = new AudioItemUIBO();
						this.currentAudioItem.setPause(parser.getAttributeValue(null, XMLConstants.PAUSE_PROPERTY));

					} else if (this.groupSectionProcess) {

						// create a new group item object and populate with properties
						this.currentGroupItem = new GroupItemUIBO();
						this.currentGroupItem.setIcon(parser.getAttributeValue(null, XMLConstants.ICON_PROPERTY));
						this.currentGroupItem.setId(parser.getAttributeValue(null, XMLConstants.ID_PROPERTY));
						this.currentGroupItem.setType(parser.getAttributeValue(null, XMLConstants.TYPE_PROPERTY));

						String isLocked = parser.getAttributeValue(null, XMLConstants.IS_LOCKED_PROPERTY);
						this.currentGroupItem.setLocked("true".equalsIgnoreCase(isLocked) || "1".equalsIgnoreCase(isLocked));
					}

					// tagname is audios
				} else if (tagname.equalsIgnoreCase(XMLConstants.AUDIOS_TAG)) {
					this.audiosSectionProcess = true;

				// tagname is group
				} else if (tagname.equalsIgnoreCase(XMLConstants.GROUP_TAG)) {
					this.groupSectionProcess = true;

				// tagname is number
				} else if (tagname.equalsIgnoreCase(XMLConstants.NUMBER_TAG)) {
					this.currentNumberItem = new NumberUIBO();
					this.currentNumberItem.setName(parser.getAttributeValue(null, XMLConstants.NAME_PROPERTY));
					this.currentNumberItem.setType(parser.getAttributeValue(null, XMLConstants.TYPE_PROPERTY));
					this.currentNumberItem.setSubText(parser.getAttributeValue(null, XMLConstants.SUBTEXT_PROPERTY));
				}
				break;

			// tag end event
			case XmlPullParser.END_TAG:

				// Added only at the end tag, so the page already carries all its blocks,
				// pictograms, items and numbers.
				if (tagname.equalsIgnoreCase(XMLConstants.PAGE_TAG)) {

					// add the current page to pages list
					this.pages.add(this.currentPage);
					this.currentPage = null;

				} else if (tagname.equalsIgnoreCase(XMLConstants.BLOCK_PROPERTY)) {

					// add the current block to the current page
					this.blockProcess = false;
					// A block must sit inside a page, because its end tag attaches it to the
					// current page.
					this.currentPage.addBlock(this.currentBlock);
					this.currentBlock = null;
				} else if (tagname.equalsIgnoreCase(XMLConstants.GRAPHIC_PROPERTY)) {

					// add the current graphic to the current block
					this.currentGraphic.setValue(tagText);
					// A graphic must sit inside a block, because it is attached to the current
					// block rather than to the page.
					this.currentBlock.addGraphic(this.currentGraphic);
					this.currentGraphic = null;
				} else if (tagname.equalsIgnoreCase(XMLConstants.TEXT_PROPERTY) && blockProcess) {

					this.currentBlock.setText(tagText);

				} else if (tagname.equalsIgnoreCase(XMLConstants.PICTOGRAM_TAG)) {

					// add the current pictogram to the current page
					this.currentPictogram.setValue(tagText);
					// Pictograms go to the page directly, even when written inside a block.
					this.currentPage.addPictogram(this.currentPictogram);
					this.currentPictogram = null;
				} else if (tagname.equalsIgnoreCase(XMLConstants.TEXT_PROPERTY))  {

					// Text outside a block sets the page text. When there are several, the last
					// one wins.
					this.currentPage.setPageText(tagText);

				} else if (tagname.equalsIgnoreCase(XMLConstants.ITEMS_TAG)) {
					this.itemsSectionProcess = false;

					// add the current item to the current page according to
					// the section being processed.
				} else if (tagname.equalsIgnoreCase(XMLConstants.ITEM_TAG)) {

					// Uses the same priority order as the start tag, so an item is closed into the
					// section that created it.
					if (itemsSectionProcess) {

						this.currentItem.setValue(tagText);
						this.currentPage.addItem(this.currentItem);
						this.currentItem = null;

					} else if (audiosSectionProcess) {

						this.currentAudioItem.setValue(tagText);
						this.currentPage.addAudioItem(this.currentAudioItem);
						this.currentAudioItem = null;

					} else if (groupSectionProcess) {

						this.currentGroupItem.setValue(tagText);
						this.currentPage.addGroupItem(this.currentGroupItem);
						this.currentGroupItem = null;
					}

					// if the tag ends with audios tag then assign false to the
					// audios section flag.
				} else if (tagname.equalsIgnoreCase(XMLConstants.AUDIOS_TAG)) {

					this.audiosSectionProcess = false;

					// if the tag ends with group tag then assign false to the
					// group section flag.
				} else if (tagname.equalsIgnoreCase(XMLConstants.GROUP_TAG)) {
					this.groupSectionProcess = false;

				// process the number tag.
				} else if (tagname.equalsIgnoreCase(XMLConstants.NUMBER_TAG)) {

					// The body text becomes the number value. A number must sit inside a page.
					this.currentNumberItem.setValue(tagText);
					this.currentPage.addNumber(this.currentNumberItem);
					this.currentNumberItem = null;
				}
				break;

			// stored text event
			case XmlPullParser.TEXT:

				// Holds the latest text event, including whitespace between tags, and is not
				// cleared at tags. An empty element therefore picks up the text seen before it.
				this.tagText = parser.getText();
				break;

			default:
				break;
			}

			eventType = parser.next();
		}
	}

	/**
	 * @return the pages
	 */
	public List<PageUIBO> getPages() {
		// Null until processUIConfiguration has opened the file.
		return pages;
	}
}
