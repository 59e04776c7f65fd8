/*
 * Response item describing one bonus: status, type, sendMode, name, instruction and overdueDate,
 * all strings with getters and setters. Even overdueDate is kept as text, so any date parsing or
 * comparison falls to the reader. status and type are raw values with no mapping here.
 */
package com.braneza.android.entity;

public class BonusResEntity extends FyBaseJsonDataInteractEntity {

    private String status;
    private String type;
    private String sendMode;
    private String name;
    private String instruction;
    private String overdueDate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSendMode() {
        return sendMode;
    }

    public void setSendMode(String sendMode) {
        this.sendMode = sendMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getOverdueDate() {
        return overdueDate;
    }

    public void setOverdueDate(String overdueDate) {
        this.overdueDate = overdueDate;
    }
}
