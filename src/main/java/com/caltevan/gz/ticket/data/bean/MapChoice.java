/*
 * Mutable holder filled through setters with an int logo, a display name and an Android package
 * name; the package name is the field that ties a choice to one installed app.
 */
package com.caltevan.gz.ticket.data.bean;

/**
 * An installed navigation app offered by MapPopup.
 */
public class MapChoice {

    private int logo;
    private String name;
    private String packageName;

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
