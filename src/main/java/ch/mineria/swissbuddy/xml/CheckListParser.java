package ch.mineria.swissbuddy.xml;

import android.content.Context;

import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.uibo.ChecklistUIBO;
import ch.mineria.swissbuddy.uibo.ICheckListUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class provides functionality to parse a chechlist xml file and store the parsed elements in data
 * structure.
 */
public class CheckListParser {

	/** The name of the checklist xml file in the content xml directory. **/
	public static final String CONFIGURATION_FILE_NAME = "checklists_ui.xml";
	
	/** Current checklist being parsed. **/
	private ChecklistUIBO currentCheckList;
	
	/** Parent checklist being parsed. **/
	private Stack<ChecklistUIBO> parent = new Stack<ChecklistUIBO>();
	
	/** Current checklist item being parsed. **/
	private ChecklistItemUIBO currentCheckListItem;
	
	/** Temporary storage for current tag text. **/
	private String tagText;
	
	/** Boolean flag to indicate if a <checklist> element is currently being processed or not. **/
	private boolean checklistSectionProcess = false;
	
	/** The list of all parsed check lists/check elements.**/
	private List<ICheckListUIBO> checklLists;
	
	/** Counter to give unique ID to the check list items.**/
	private int idGenerator = 0;
	
	/**
	 * Process the content file and store the parsed checklists items to the private attributes.
	 * @param context the application context.
	 */
	public void processUIConfiguration(Context context) {
		// Both parse and I/O failures are printed and swallowed. If the file cannot be opened, the
		// list below is never assigned, so getChecklLists keeps its earlier value, which is null
		// on a first call.
		try {

			File pagesConfig = new File(GlobalUtil.getContentXMLDirPath(context)
					+ CheckListParser.CONFIGURATION_FILE_NAME);

			InputStream configFileStream = new FileInputStream(pagesConfig);
			try {
				// A fresh list is made on each call, but idGenerator and the parent stack are not
				// reset, so item ids keep counting across calls.
				this.checklLists = new ArrayList<ICheckListUIBO>();

				parseXML(configFileStream);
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
	private void parseXML(InputStream xmlStream)
			throws XmlPullParserException, IOException {

		// initialize the factory for parsing
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

		factory.setNamespaceAware(true);

		XmlPullParser parser = factory.newPullParser();

		// initialize a parse with the given stream
		parser.setInput(xmlStream, null);

		int eventType = parser.getEventType();

		// process all events until end of document is reached
		while (eventType != XmlPullParser.END_DOCUMENT) {

			// getName is null for text events. It is only dereferenced in the tag branches, where
			// it is set.
			String tagname = parser.getName();

			switch (eventType) {

			// tag start event
			case XmlPullParser.START_TAG:

				// tagname is checklist
				if (tagname.equalsIgnoreCase(XMLConstants.CHECKLIST_PROPERTY)) {
					// create a new checklist object and populate with properties
					
					currentCheckList = new ChecklistUIBO(
							parser.getAttributeValue(null, XMLConstants.ID_PROPERTY));
					
					System.out.println("-----set logo---"+ parser.getAttributeValue(null, XMLConstants.LOGO_PROPERTY));
					
					currentCheckList.setIcon(parser.getAttributeValue(null, XMLConstants.LOGO_PROPERTY));
					currentCheckList.setSort(parser.getAttributeValue(null, XMLConstants.SORT_PROPERTY));
					// Unlike the other lookups, this passes the empty namespace instead of null,
					// so only an unprefixed title attribute matches.
					currentCheckList.setTitle(parser.getAttributeValue("", XMLConstants.TITLE_PROPERTY));

					// A nested checklist takes the id of the enclosing one as its parent. A
					// top-level checklist keeps the default parent id.
					if (!parent.empty())
					{
						currentCheckList.setParentId(parent.lastElement().getId());
					}
					
					// Pushed so that the matching end tag can restore the enclosing checklist as
					// current.
					parent.push(currentCheckList);
					
					this.checklistSectionProcess = true;
				}else if(tagname.equalsIgnoreCase(XMLConstants.ITEM_TAG) && checklistSectionProcess){
					
					currentCheckListItem = new ChecklistItemUIBO();
					// Ids are numbered in document order across all checklists, e.g.
					// checklistitem_0, checklistitem_1.
					currentCheckListItem.setId("checklistitem_"+String.valueOf(idGenerator));
					// The item belongs to the innermost open checklist.
					currentCheckListItem.setParentId(currentCheckList.getId());
					currentCheckListItem.setTitle(parser.getAttributeValue(null, XMLConstants.TITLE_PROPERTY));
					currentCheckListItem.setType(parser.getAttributeValue(null, XMLConstants.TYPE_PROPERTY));
					currentCheckListItem.setIcon(parser.getAttributeValue(null, XMLConstants.ICON_PROPERTY));
					
					idGenerator ++;
				}
				break;

			// tag end event
			case XmlPullParser.END_TAG:
				
				if (tagname.equalsIgnoreCase(XMLConstants.PDF_PROPERTY)
						&& checklistSectionProcess) {

					currentCheckListItem.setContent(tagText);
				} else if (tagname.equalsIgnoreCase(XMLConstants.CHECKLIST_PROPERTY)) {
					
					System.out.println("----1---====="+currentCheckList.getId()+"==="+currentCheckList.getParentId());
					// Added at the end tag, so nested checklists and items appear in the list
					// before the checklist that contains them.
					checklLists.add(currentCheckList);
					
					// return to the enclosing checklist, if any
					if (!parent.empty()) {
						parent.pop();
						
						// Restoring the enclosing checklist keeps items after a nested checklist
						// attached to the outer one. Once the outermost closes, items are ignored
						// until the next checklist starts.
						if (!parent.empty()) {
							currentCheckList = parent.lastElement();
						} else {
							currentCheckList = null;
							checklistSectionProcess = false;
						}
					} else {
						currentCheckList = null;
						checklistSectionProcess = false;
					}

					
				} else if (tagname.equalsIgnoreCase(XMLConstants.PDF_PROPERTY)) {

					System.out.println("----SETcoNTENT---==="+tagText);
					currentCheckListItem.setContent(tagText);
				}else if(tagname.equalsIgnoreCase(XMLConstants.ITEM_TAG)
						&& checklistSectionProcess){
					System.out.println("----2---====="+currentCheckListItem.getId()+"==="+currentCheckListItem.getParentId());
					checklLists.add(currentCheckListItem);
					currentCheckListItem = null;
				}

				break;

			// stored text event
			case XmlPullParser.TEXT:

				// Overwritten by every text event, including whitespace between tags, and never
				// cleared at a tag.
				this.tagText = parser.getText();
				break;

			default:
				break;
			}

			// next() reports adjacent text, entity references and CDATA as one TEXT event.
			eventType = parser.next();
		}
	}
	
	/**
	 * @return the chechLists
	 */
	public List<ICheckListUIBO> getChecklLists() {
		return checklLists;
	}
}
