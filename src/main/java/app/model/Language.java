package app.model;

import java.io.Serializable;

/**
 * A language the list can be filtered by: its name and its id; neither field has a default.
 */
public class Language implements Serializable {

    public String name;
    public String id;
}
