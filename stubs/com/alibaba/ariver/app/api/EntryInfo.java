// Stand-in for the Ariver app's EntryInfo: what a loading app shows (title, icon, description).
package com.alibaba.ariver.app.api;

public class EntryInfo {
    public String title;
    public String iconUrl;
    public String desc;
    public String slogan;
    public boolean isOffline;
}
