/*
 * Realm model that holds one stored image as JPEG bytes with a creation date string, keyed by a
 * random UUID string.
 */
package com.telrorio.cornogo.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

/**
 * A stored JPEG with a horn drawn on it. The fields keep their plain names because queries name
 * them ("id").
 */
public class CollectedImage extends RealmObject {

    @PrimaryKey
    private String id;

    private byte[] image;

    /**
     * Used as the saved file name, with ".jpg" appended by the detail screen.
     */
    private String creationDate;

    public CollectedImage(byte[] image, String creationDate) {
        // Each new instance gets a fresh random id, so copyToRealmOrUpdate inserts it instead of
        // overwriting an existing row.
        this.id = UUID.randomUUID().toString();
        this.image = image;
        this.creationDate = creationDate;
    }

    public String getId() {
        return id;
    }

    public byte[] getImage() {
        return image;
    }

    public String getCreationDate() {
        return creationDate;
    }
}
