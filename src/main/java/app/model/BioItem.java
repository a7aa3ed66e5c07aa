/*
 * Holds one bio as the list screens use it: its server id and text, its tags, a favorite flag, a
 * like count kept as text, its saved-table row id and a view type. BioJsonParser and BioDatabase
 * build every item they create with view type 1 and fill it through the setters.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BioItem implements Serializable {

    public String smsId;
    public String message;

    /**
     * Null when the bio's JSON tag array was empty, because parseTags returns null in that case.
     */
    public ArrayList<Tag> tags;
    public boolean favorite = false;

    public int rowId;
    public int viewType;

    public String likeCount;

    public BioItem(int viewType){
        this.viewType = viewType;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getMessage() {
        return message;
    }

    public String getSmsId() {
        return smsId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    @Override
    public String toString() {
        return "ModelBios{" +
                "smsId='" + smsId + '\'' +
                ", message='" + message + '\'' +
                ", isFav=" + favorite +
                '}';
    }
}
