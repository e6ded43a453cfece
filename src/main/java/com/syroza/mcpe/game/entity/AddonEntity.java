/*
 * Holds one add-on's fields behind getters only. There are no setters or constructor, so the
 * values come from the JSON the object is read from, and any field the JSON leaves out stays null.
 */
package com.syroza.mcpe.game.entity;

/**
 * One add-on of the config's list, also handed between screens as JSON.
 */
public class AddonEntity {

    private String name;
    private String imageUrl;
    /**
     * Kept as text, just as the config gives it; a list card shows it unchanged, for example
     * 12500.
     */
    private String downloads;
    private String author;
    private String description;
    private String downloadUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
