package com.belrivo.mamdgeclasses.WhatsNew;

public class WhatsNewClass {

    public String title;
    public String explaination;

    public WhatsNewClass(String title, String explaination) {
        this.title = title;
        this.explaination = explaination;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
