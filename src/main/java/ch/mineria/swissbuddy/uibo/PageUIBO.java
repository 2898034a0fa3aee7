/*
 * Holds one page's display settings as strings and flags, plus six child lists: pictograms, items,
 * audios, group items, blocks and numbers. Each list is created only by its first add call, so its
 * getter returns null, not an empty list, until something has been added, and callers must check
 * for null. Getters hand back the page's own list object, so changes made through them alter the
 * page. checklistItem turns the page into a checklist entry that reuses the page id.
 */
package ch.mineria.swissbuddy.uibo;

import java.util.ArrayList;
import java.util.List;

public class PageUIBO implements IUIObjectBO {
    private String id;
    private String layout;
    private String logo;
    private String background;
    private String navtitle;
    private String autoplay; //simple string, not boolean
    private String repeat; //simple string, not boolean
    private String pageText;
    private String searchResultTitle;
    /**
     * Explicitly false until setShowButtons is called.
     */
    private boolean showButtons = false;
    private String subTitle;
    private List<PictogramUIBO> pictograms;
    private List<ItemUIBO> items;
    private List<AudioItemUIBO> audios;
    private List<GroupItemUIBO> groupItems;
    private List<BlockUIBO> blocks;
    private List<NumberUIBO> numbers;
    private boolean isLocked;

    /**
     * Creates the list on first use; entries, including duplicates and null, are kept in call
     * order.
     */
    public void addNumber(NumberUIBO item) {
        if (numbers == null) {
            numbers = new ArrayList<NumberUIBO>();
        }
        numbers.add(item);
    }

    /**
     * Null until addNumber has run at least once.
     */
    public List<NumberUIBO> getNumbers() {
        return numbers;
    }

    public void addGroupItem(GroupItemUIBO item) {
        if (groupItems == null) {
            groupItems = new ArrayList<GroupItemUIBO>();
        }
        groupItems.add(item);
    }

    public List<GroupItemUIBO> getGroupItems() {
        return groupItems;
    }

    public void addAudioItem(AudioItemUIBO item) {
        if (audios == null) {
            audios = new ArrayList<AudioItemUIBO>();
        }
        audios.add(item);
    }

    public List<AudioItemUIBO> getAudios() {
        return audios;
    }

    public void addItem(ItemUIBO item) {
        if (items == null) {
            items = new ArrayList<ItemUIBO>();
        }
        items.add(item);
    }

    /**
     * Unlike ItemUIBO.checklistItem, this always returns an entry: the page id becomes both id and
     * content, the type is fixed to pdf, the logo serves as icon and the navigation title as
     * title, and any of these may be null.
     */
    public ChecklistItemUIBO checklistItem() {
        ChecklistItemUIBO checklistItemUIBO = new ChecklistItemUIBO();
        checklistItemUIBO.id = this.id;
        checklistItemUIBO.content = this.id;
        checklistItemUIBO.type = "pdf";
        checklistItemUIBO.icon = this.logo;
        checklistItemUIBO.title = this.navtitle;
        return checklistItemUIBO;
    }


    /**
     * Null until addItem has run at least once.
     */
    public List<ItemUIBO> getItems() {
        return items;
    }

    public void addPictogram(PictogramUIBO pictogram) {
        if (pictograms == null) {
            pictograms = new ArrayList<PictogramUIBO>();
        }
        pictograms.add(pictogram);
    }

    public List<PictogramUIBO> getPictograms() {
        return pictograms;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getNavtitle() {
        return navtitle;
    }

    public void setNavtitle(String navtitle) {
        this.navtitle = navtitle;
    }

    public String getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(String autoplay) {
        this.autoplay = autoplay;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getSearchResultTitle() {
        return searchResultTitle;
    }

    public void setSearchResultTitle(String searchResultTitle) {
        this.searchResultTitle = searchResultTitle;
    }

    public String getPageText() {
        return pageText;
    }

    public void setPageText(String pageText) {
        this.pageText = pageText;
    }

    public void addBlock(BlockUIBO item) {
        if (blocks == null) {
            blocks = new ArrayList<BlockUIBO>();
        }
        blocks.add(item);
    }

    public List<BlockUIBO> getBlocks() {
        return blocks;
    }

    public boolean isShowButtons() {
        return showButtons;
    }

    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Returns this for chaining; the other setters of this class return nothing.
     */
    public PageUIBO setLocked(boolean isLocked) {
        this.isLocked = isLocked;
        return this;
    }
}
