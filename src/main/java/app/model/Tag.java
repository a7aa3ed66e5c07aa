package app.model;

import java.io.Serializable;

/**
 * Serializable tag; only the display name is kept, taken from the "tag" key.
 */
public class Tag implements Serializable{

    public String name;

    // the first argument is not stored
    public Tag(String id, String name) {
        this.name = name;
    }
}
