/*
 * Holds one news item: a title, which the search filter matches, and an explanation, shown as the
 * row description and dialog text.
 */
package com.belrivo.mamdgeclasses.WhatsNew;

public class WhatsNewClass {

    public String title;
    public String explanation;

    public WhatsNewClass(String title, String explanation) {
        this.title = title;
        this.explanation = explanation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
