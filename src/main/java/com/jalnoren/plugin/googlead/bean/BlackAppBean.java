package com.jalnoren.plugin.googlead.bean;

public class BlackAppBean {
    private String ident;
    private String updateTime;

    public BlackAppBean(String ident, String updateTime) {
        this.ident = ident;
        this.updateTime = updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    @Override
    public boolean equals(Object obj) {
        // Equality compares the concatenation of ident and updateTime, so ("ab","c") equals
        // ("a","bc"), and a null field joins as the text "null". hashCode is not overridden, so
        // equal beans can land in different hash buckets.
        return (obj instanceof BlackAppBean) &&
                (ident + updateTime).equals(((BlackAppBean) obj).getIdent() + ((BlackAppBean) obj).getUpdateTime());
    }
}
