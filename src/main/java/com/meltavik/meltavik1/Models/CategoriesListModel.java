/*
 * Gson-mapped category entry holding an id and a name, both strings read from the CATID and
 * CATNAME keys. The setters let code build or change an entry after parsing.
 */
package com.meltavik.meltavik1.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoriesListModel  {
    @SerializedName("CATID")
    @Expose
    private String cATID;
    @SerializedName("CATNAME")
    @Expose
    private String cATNAME;

    public String getCATID() {
        return cATID;
    }

    public void setCATID(String cATID) {
        this.cATID = cATID;
    }

    public String getCATNAME() {
        return cATNAME;
    }

    public void setCATNAME(String cATNAME) {
        this.cATNAME = cATNAME;
    }

}
