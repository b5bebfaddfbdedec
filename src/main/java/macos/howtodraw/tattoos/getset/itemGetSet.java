/*
 * Plain data holder for one tattoo entry, filled through setters. Every field is a String except
 * the lock flag, so counts such as likes and views stay text and must be parsed before any
 * arithmetic.
 */
package macos.howtodraw.tattoos.getset;

/**
 * One tattoo of a list: id, name, image file name, like and view counts, status and lock state.
 */
public class itemGetSet {
    private String imageName;
    /**
     * Text, not a number: comparing two counts as Strings orders "9" after "10".
     */
    private String likes;
    private String tattooId;
    private String name;
    /**
     * Text as well, with the same parsing need as likes.
     */
    private String views;
    private String status;
    private boolean locked;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getTattooId() {
        return tattooId;
    }

    public void setTattooId(String tattooId) {
        this.tattooId = tattooId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
