/*
 * Each parser test writes a small XML file into the content XML directory, runs one parser over
 * it, and checks the objects it built. The zip test instead builds its archive in memory. All
 * tests share Robolectric's application, and the localization test also shares the ContextHolder
 * singleton.
 */
package ch.mineria.swissbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ch.mineria.swissbuddy.localization.LanguageBO;
import ch.mineria.swissbuddy.uibo.BlockUIBO;
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.uibo.ChecklistUIBO;
import ch.mineria.swissbuddy.uibo.ICheckListUIBO;
import ch.mineria.swissbuddy.uibo.ItemUIBO;
import ch.mineria.swissbuddy.uibo.NumberUIBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.mineria.swissbuddy.util.ZipUtils;
import ch.mineria.swissbuddy.xml.CheckListParser;
import ch.mineria.swissbuddy.xml.LocalizationParser;
import ch.mineria.swissbuddy.xml.SecuriParser;

/** Parser rules on small XML written here, and the unpacker's guard. */
@RunWith(RobolectricTestRunner.class)
public class ContentPackageTest {

    /**
     * GlobalUtil derives the content XML directory from this context, so write and the parsers
     * resolve the same path.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates the directory first, since a fresh Robolectric app has none, then creates or
     * overwrites the named file with the UTF-8 bytes of the XML.
     */
    private void write(String name, String xml) throws IOException {
        File dir = new File(GlobalUtil.getContentXMLDirPath(context));
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void securiParserSectionsLocksButtonsBlocksAndNumbers() throws Exception {
        // Page p uses every child kind the parser reads. The lock flags differ by element: on
        // pages, 1 and TRUE count as locked and 0 does not; on items, true counts but yes does
        // not.
        write("content_ui.xml", "<pages>"
                + "<page id='p' layout='group' islocked='1' showbuttons='YES'><text>page_text</text>"
                + "<block readmore='more'><text>block_text</text><graphic caption='c' audio='a'>g.png</graphic></block>"
                + "<items><item pageRef='x' islocked='true' type='pdf' value='v'>item_x</item><item pageRef='y' islocked='yes'>item_y</item></items>"
                + "<audios><item pause='2'>snd</item></audios>"
                + "<group><item id='gi'>group_item</item></group>"
                + "<number name='n' type='boss' subtext='s'>144</number></page>"
                + "<page id='q' layout='text' islocked='TRUE' showbuttons='no'/><page id='r' islocked='0'/></pages>");
        SecuriParser parser = new SecuriParser();
        parser.processUIConfiguration(context);
        List<PageUIBO> pages = parser.getPages();
        // Three page elements give three pages in document order, including the self-closed q and
        // the r that has neither layout nor showbuttons.
        assertEquals(3, pages.size());
        PageUIBO p = pages.get(0);
        assertTrue(p.isLocked());
        assertTrue(pages.get(1).isLocked());
        assertFalse(pages.get(2).isLocked());
        // showbuttons='YES' reads as true and 'no' as false, so this comparison ignores case.
        assertTrue(p.isShowButtons());
        assertFalse(pages.get(1).isShowButtons());
        assertEquals("page_text", p.getPageText());

        BlockUIBO block = p.getBlocks().get(0);
        assertEquals("block_text", block.getText());
        assertEquals("more", block.getReadMore());
        assertEquals("g.png", block.getGraphics().get(0).getValue());
        assertEquals("c", block.getGraphics().get(0).getCaption());
        assertEquals("a", block.getGraphics().get(0).getAudio());

        // Only the two children of items count here. The item under audios becomes an audio and
        // the one under group a group item, so the parser tells item elements apart by their
        // parent.
        assertEquals(2, p.getItems().size());
        ItemUIBO item = p.getItems().get(0);
        assertEquals("x", item.getPageRef());
        assertEquals("v", item.getContent());
        assertEquals("item_x", item.getValue());
        assertEquals("pdf", item.getType());
        assertTrue(item.isLocked());
        // Item y carries islocked='yes' and must still read as unlocked.
        assertFalse(p.getItems().get(1).isLocked());
        assertEquals("snd", p.getAudios().get(0).getValue());
        assertEquals("2", p.getAudios().get(0).getPause());
        assertEquals(1, p.getGroupItems().size());
        assertEquals("gi", p.getGroupItems().get(0).getId());
        assertEquals("group_item", p.getGroupItems().get(0).getValue());

        // The element text 144 becomes the value, and the type attribute boss is kept exactly as
        // written.
        NumberUIBO number = p.getNumbers().get(0);
        assertEquals("144", number.getValue());
        assertEquals("boss", number.getType());
        assertEquals("n", number.getName());
        assertEquals("s", number.getSubText());
    }

    @Test
    public void checkListParserNestingParentIdsAndItemIds() throws Exception {
        // Checklist b sits inside a, and item i2 follows b's closing tag, so the parser must
        // return to a as the current parent once b ends. Checklist c is a second root with no
        // children.
        write("checklists_ui.xml", "<checklists>"
                + "<checklist id='a' title='A' logo='la'><item title='i0' type='pdf'><pdf>f.pdf</pdf></item>"
                + "<checklist id='b' title='B'><item title='i1' type='web'><pdf>http://x/</pdf></item></checklist>"
                + "<item title='i2'><pdf>g.pdf</pdf></item></checklist>"
                + "<checklist id='c' title='C'/></checklists>");
        CheckListParser parser = new CheckListParser();
        parser.processUIConfiguration(context);
        List<ICheckListUIBO> all = parser.getChecklLists();
        // Six entries come back: three checklists and three items in one flat list. That is why
        // the test indexes them by id.
        assertEquals(6, all.size());
        Map<String, ICheckListUIBO> byId = new HashMap<>();
        for (ICheckListUIBO e : all) byId.put(e.getId(), e);
        ChecklistUIBO a = (ChecklistUIBO) byId.get("a");
        assertNull(a.getParentId());
        assertEquals("A", a.getTitle());
        assertEquals("la", a.getIcon());
        assertEquals("a", byId.get("b").getParentId());
        assertNull(byId.get("c").getParentId());
        // items numbered in document order; one after a nested checklist belongs to the outer one
        String[][] items = {{"checklistitem_0", "a", "f.pdf", "pdf"}, {"checklistitem_1", "b", "http://x/", "web"},
                {"checklistitem_2", "a", "g.pdf", null}};
        // Item i1 takes a URL from its pdf element as content, and i2, which has no type
        // attribute, keeps a null type.
        for (String[] expected : items) {
            ChecklistItemUIBO item = (ChecklistItemUIBO) byId.get(expected[0]);
            assertEquals(expected[1], item.getParentId());
            assertEquals(expected[2], item.getContent());
            assertEquals(expected[3], item.getType());
        }
    }

    @Test
    public void localizationParserKeyOfItsLanguageAndMissingKey() throws Exception {
        // The fr block comes first and also defines k. A parser that ignored the resources id
        // would end with Bonjour for k or would keep only_fr.
        write("localization_ui.xml", "<content><resources id='fr'><string name='k'>Bonjour</string>"
                + "<string name='only_fr'>Oui</string></resources>"
                + "<resources id='de'><string name='k'>Hallo</string><string name='html'><![CDATA[<p>a & b</p>]]></string><string name='empty'/></resources></content>");
        // Clearing the singleton drops languages added by earlier tests, so getCurrentLanguage
        // below sees only the one this call adds.
        ContextHolder.getInstance().cleanLanguages();
        new LocalizationParser().processLocalization(context, "de");
        LanguageBO de = ContextHolder.getInstance().getCurrentLanguage();
        assertEquals("de", de.getId());
        assertEquals("Hallo", de.getString("k"));
        // The CDATA section must come back as its raw markup, and the self-closed empty string as
        // the empty text preset at its start tag.
        assertEquals("<p>a & b</p>", de.getString("html"));
        assertEquals("", de.getString("empty"));
        // A key found only in another language's block and a key defined nowhere both return NOT
        // DEFINED instead of throwing.
        assertEquals("NOT DEFINED", de.getString("only_fr"));
        assertEquals("NOT DEFINED", de.getString("missing"));
    }

    @Test
    public void zipUtilsRefusesAnEntryOutsideItsTarget() throws Exception {
        // "t2" shares the prefix "t": the check must compare whole folder names
        File target = new File(context.getFilesDir(), "t");
        // The archive holds a valid entry first, then one whose name climbs out of target into its
        // sibling t2.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("in/ok.txt"));
            zip.write(1);
            zip.putNextEntry(new ZipEntry("../t2/evil.txt"));
            zip.write(2);
        }
        // unzip must throw IOException on the second entry; a normal return fails the test.
        try {
            ZipUtils.unzip(new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray())),
                    target.getPath() + "/");
            fail("entry outside the target was unpacked");
        } catch (IOException expected) {
        }
        // The entry before the bad one is already on disk, so unpacking is not all or nothing, and
        // nothing reached t2.
        assertTrue(new File(target, "in/ok.txt").exists());
        assertFalse(new File(context.getFilesDir(), "t2/evil.txt").exists());
    }
}
