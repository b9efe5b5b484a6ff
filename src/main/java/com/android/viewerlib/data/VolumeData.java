/*
 * Holds one volume's details, set once through the constructor and read through getters only, with
 * no setters.
 */
package com.android.viewerlib.data;

/**
 * An EPUB volume's details as the viewer-volume service gives them.
 */
public class VolumeData {
    /**
     * This is the only field VolumeFetcher requires; if the reply lacks it, no VolumeData is made
     * at all.
     */
    private int volumeId;
    /**
     * As VolumeFetcher builds it, each text field missing from the reply is an empty string, not
     * null.
     */
    private String name;
    private String author;
    private String publisher;
    private String title;
    private int lastPage;
    /**
     * The file name as the service gives it; nothing here turns it into a path.
     */
    private String fileName;
    private String subtitle;

    public VolumeData(int volumeId, String name, String author, String publisher, String title, int lastPage,
                      String fileName, String subtitle) {
        this.volumeId = volumeId;
        this.name = name;
        this.author = author;
        this.publisher = publisher;
        this.title = title;
        this.lastPage = lastPage;
        this.fileName = fileName;
        this.subtitle = subtitle;
    }

    public int getVolumeId() {
        return volumeId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }

    /** The page the user last read, 0 when none is stored. */
    public int getLastPage() {
        return lastPage;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
