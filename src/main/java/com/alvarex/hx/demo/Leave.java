/*
 * Serializable holder for one leave record. Every field is a String with a plain getter and
 * setter, so the whole object can be written through Java serialization. No values are checked or
 * converted.
 */
package com.alvarex.hx.demo;

import java.io.Serializable;

public class Leave implements Serializable {
   private  String  Id;
    private  String name;
    private  String teacherID;
    /**
     * Leave start and end times, like ApplicationDate, are kept as the strings given. Nothing here
     * parses or orders them.
     */
    private  String LeaveTime;
    private  String LeaveEndTime;
    private  String LeaveType;
    /**
     * Approval and the audit fields hold status text. Nothing in this class restricts their
     * values.
     */
    private  String Approval;
    private  String ApplicationDate;
    private  String LeaveReason;
    private String theperson ;
    /**
     * can_audit and can_back_audit are flags stored as text, so callers must compare strings
     * rather than booleans.
     */
    private String can_audit;
    private String can_back_audit;

    public String getCan_back_audit() {
        return can_back_audit;
    }

    public void setCan_back_audit(String can_back_audit) {
        this.can_back_audit = can_back_audit;
    }

    public String getCan_audit() {
        return can_audit;
    }

    public void setCan_audit(String can_audit) {
        this.can_audit = can_audit;
    }

    public String getTheperson() {
        return theperson;
    }

    public void setTheperson(String theperson) {
        this.theperson = theperson;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        // The field is named Id with a capital I, so the parameter id does not shadow it and no
        // this. prefix is needed. The capitalized setters below work the same way.
        Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    public String getLeaveTime() {
        return LeaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        LeaveTime = leaveTime;
    }

    public String getLeaveEndTime() {
        return LeaveEndTime;
    }

    public void setLeaveEndTime(String leaveEndTime) {
        LeaveEndTime = leaveEndTime;
    }

    public String getLeaveType() {
        return LeaveType;
    }

    public void setLeaveType(String leaveType) {
        LeaveType = leaveType;
    }

    public String getApproval() {
        return Approval;
    }

    public void setApproval(String approval) {
        Approval = approval;
    }

    public String getApplicationDate() {
        return ApplicationDate;
    }

    public void setApplicationDate(String applicationDate) {
        ApplicationDate = applicationDate;
    }

    public String getLeaveReason() {
        return LeaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        LeaveReason = leaveReason;
    }
}
