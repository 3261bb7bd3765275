/*
 * Holds an SMS gateway reply, filled field by field through setters; every field is null until its
 * setter runs. Only returnstatus can be read back, so it is the one value callers can act on.
 */
package com.privaro.school.dang.user.bean;

/**
 * @Description:短信网关返回结果 &lt;returnsms&gt;，由PasesXML填充
 */
public class MessageBean {
    private String returnstatus;
    private String message;
    private String remainpoint;
    private String taskID;
    private String successCounts;

    public String getReturnstatus() {
        return returnstatus;
    }

    public void setReturnstatus(String returnstatus) {
        this.returnstatus = returnstatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemainpoint(String remainpoint) {
        this.remainpoint = remainpoint;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setSuccessCounts(String successCounts) {
        this.successCounts = successCounts;
    }
}
