package app.model;

import java.io.Serializable;

/**
 * Serializable promo: its button color, app icon URL, store link, title and description, all
 * public and initially null.
 */
public class Record implements Serializable {

    public String color;
    public String iconUrl;
    public String storeLink;
    public String title;
    public String description;
}
