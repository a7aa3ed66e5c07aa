package app.model;

import java.io.Serializable;

/**
 * Serializable holder of five text fields, all public and initially null.
 */
public class Record implements Serializable {

    public String title;
    public String subtitle;
    public String author;
    public String source;
    public String link;
}
