package com.elvator.model.playlist;

import java.io.Serializable;

/**
 * A playlist stored in the local database.
 */
public class Playlist implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mId;
    private String mName;
    private String mDescription;

    public Playlist(String name, String description) {
        mName = name;
        mDescription = description;
    }

    public Playlist(int id, String name, String description) {
        this(name, description);
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * The name, which labels the playlist in the add-to-playlist dialog.
     */
    @Override
    public String toString() {
        return mName;
    }
}
