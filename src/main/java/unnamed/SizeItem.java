package unnamed;

/**
 * One size of a size table as the size editor shows it: the key stored on the user, the label
 * shown, and whether it is chosen.
 */
public class SizeItem {
    private final String key;
    private final String value;
    private boolean selected;

    public SizeItem(String key, String value, boolean selected) {
        this.key = key;
        this.value = value;
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
