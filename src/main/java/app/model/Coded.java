package app.model;

/**
 * Plain holder pairing an integer code with its text; both fields are public and mutable.
 */
public class Coded {
    public int code;
    public String text;

    public Coded(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
