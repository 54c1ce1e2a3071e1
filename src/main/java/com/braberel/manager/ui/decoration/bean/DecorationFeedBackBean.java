/*
 * A plain bean for one feedback. Screens fill it through the setters, it is posted as the request
 * body of submitInspectionFeedback, and DbUtils.save can persist it by reflection with one TEXT
 * column per field. Only image and completeTime can be read back through getters.
 * InspectionFeedbackHelper reads image, parses it as a JSON array of strings before the upload and
 * then replaces it with the upload's result.
 */
package com.braberel.manager.ui.decoration.bean;

/**
 * A feedback on an inspection or a decoration: sent to the server, or saved locally to be sent
 * later. image holds a JSON array of image paths, or of their URLs once uploaded.
 */
public class DecorationFeedBackBean {

    /**
     * Separates a decoration feedback from an inspection feedback; when saved through DbUtils it
     * becomes the text true or false.
     */
    private boolean decoration;
    private String inspectType;
    private String address;
    private String ownerName;
    /**
     * Must hold a JSON array of strings before submitFeedback is called, because it is parsed with
     * JSON.parseArray; text that does not parse makes that call throw.
     */
    private String image;
    private String content;
    private String logId;
    private String decorationStageId;
    private String decorationStageValues;
    private String finishAddress;
    private String completeTime;
    private String inspectDate;
    private String intime;
    private String inspectMode;

    public void setDecoration(boolean decoration) {
        this.decoration = decoration;
    }

    public void setInspectType(String inspectType) {
        this.inspectType = inspectType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setDecorationStageId(String decorationStageId) {
        this.decorationStageId = decorationStageId;
    }

    public void setDecorationStageValues(String decorationStageValues) {
        this.decorationStageValues = decorationStageValues;
    }

    public void setFinishAddress(String finishAddress) {
        this.finishAddress = finishAddress;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public void setInspectDate(String inspectDate) {
        this.inspectDate = inspectDate;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public void setInspectMode(String inspectMode) {
        this.inspectMode = inspectMode;
    }
}
