package macos.howtodraw.tattoos.getset;

/**
 * One category of the category grid: its id, image file name and name.
 */
public class catGetSet {
    private String catId;
    private String catImage;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatImage() {
        return catImage;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
