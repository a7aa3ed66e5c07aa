package app.model;

/**
 * Drawer menu row: its icon's drawable id and its text; both fields are public and mutable.
 */
public class Coded {
    public int icon;
    public String text;

    public Coded(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
