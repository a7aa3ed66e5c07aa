package app.model;

import java.io.Serializable;

/**
 * Serializable holder of a title and body; neither field has a default.
 */
public class Draft implements Serializable {

    public String title;
    public String body;
}
