/*
 * Plain data holder that pairs one category's name and id with the list of tattoo items under it;
 * callers fill it through the setters and read it back as is.
 */
package macos.howtodraw.tattoos.getset;

import java.util.ArrayList;

/**
 * One Home row: a category and the tattoos shown in it.
 */
public class homeGetSet {
    private String categoryName;
    private String categoryId;
    private ArrayList<itemGetSet> itemData;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<itemGetSet> getItemData() {
        return itemData;
    }

    /**
     * Keeps the very list it is given, so later changes the caller makes to that list show through
     * getItemData.
     */
    public void setItemData(ArrayList<itemGetSet> itemData) {
        this.itemData = itemData;
    }
}
