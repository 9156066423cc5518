/*
 * Holds an ident and an update time as a mutable value pair. Two beans compare equal when both
 * fields match, so they behave as one entry in hash-based collections.
 */
package com.jalnoren.plugin.googlead.bean;

import android.text.TextUtils;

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


    /**
     * TextUtils.equals counts two null fields as equal, so beans with matching null fields also
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Equal when both the ident and the updateTime are equal.
        return (obj instanceof BlackAppBean)
                && TextUtils.equals(ident, ((BlackAppBean) obj).getIdent())
                && TextUtils.equals(updateTime, ((BlackAppBean) obj).getUpdateTime());
    }

    /**
     * Computed as 31 * identHash + updateTimeHash, with a null field counting as 0, so two null
     * fields give 0, in line with equals.
     */
    @Override
    public int hashCode() {
        return 31 * (ident == null ? 0 : ident.hashCode()) + (updateTime == null ? 0 : updateTime.hashCode());
    }
}
