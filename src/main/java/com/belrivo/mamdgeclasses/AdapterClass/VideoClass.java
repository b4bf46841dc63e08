/*
 * Holds one video record as seven public strings, set once in the constructor and read either
 * directly or through getters. VideoAdapter uses id, name and link for playback, subject as the
 * "ClassId" extra, and status to pick the row colour.
 */
package com.belrivo.mamdgeclasses.AdapterClass;

public class VideoClass {
    public String id;
    public String name;
    public String link;
    public String subject;
    public String className;
    public String chapter;
    public String status;

    public VideoClass(String id, String name, String link, String subject, String className, String chapter, String status) {

        this.id = id;
        this.name = name;
        this.link = link;
        this.subject = subject;
        this.className = className;
        this.chapter = chapter;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassName() {
        return className;
    }

    public String getChapter() {
        return chapter;
    }

    public String getStatus() {
        return status;
    }
}
