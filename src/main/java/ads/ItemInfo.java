/*
 * Mutable data holder for a label, an int count and a url string, each with a plain getter and
 * setter and no checks.
 */
package ads;

public class ItemInfo {
    private String label;
    private int count;
    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
