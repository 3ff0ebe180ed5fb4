/*
 * Plain holder for one record with five String fields and a getter and setter for each. Unlike
 * Leave it does not implement Serializable, so it cannot go through Java serialization as written.
 */
package com.alvarex.hx.demo;

public class onlieServers {
    private String  Id;
    private String goodname;
    private String  MaintenanceState;
    private String  TypeName;
    /**
     * publishtime is kept as the raw string given. No date format is checked.
     */
    private String publishtime;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        // Capital-I field Id differs from the parameter id, so the assignment needs no this.
        // prefix.
        Id = id;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public String getMaintenanceState() {
        return MaintenanceState;
    }

    public void setMaintenanceState(String maintenanceState) {
        MaintenanceState = maintenanceState;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }
}
